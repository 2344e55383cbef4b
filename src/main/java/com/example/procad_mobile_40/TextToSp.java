package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks GlobalVars.TTSWord once the engine reports ready, then closes itself.
 */
public class TextToSp extends Activity implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	 
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

	    Log.d("MainProgram","In Text To Speach");
	    tts = new TextToSpeech(this, this);
	}
	 
	/**
	 * Called by the engine after construction. Speech starts only on SUCCESS and when US English
	 * is not reported as unsupported.
	 */
	public void onInit(int status) {
	    if (status == TextToSpeech.SUCCESS) {

	        int result = tts.setLanguage(Locale.US);
	        Log.d("MainProgram","In Text To Speach on Init");

	        if (result != TextToSpeech.LANG_NOT_SUPPORTED) {
	            speakOut();
	        }   
	    }
	}

	
	private void speakOut() {
		try 
		{
		String text = GlobalVars.TTSWord;
		Log.d("MainProgram","Speaking GV is: " + GlobalVars.TTSWord);
	 	tts.setSpeechRate(1f);
	 	tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
		catch (Exception e)
		{
			Log.d("MainProgram","TTS Error ");
		}
		
		Log.d("MainProgram","Bottom Of TTS ");
		
		// Reached even when speaking threw, so the activity always closes here.
		finish();
	}

	@Override
	protected void onDestroy() {
	    if (tts != null) {
	        tts.stop();
	        tts.shutdown();
	        Log.d("MainProgram","TTS onDistroy");
	    }
	    super.onDestroy();
	}
}

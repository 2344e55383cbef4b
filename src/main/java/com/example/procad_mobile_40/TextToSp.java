package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks GlobalVars.TTSWord once the engine reports ready, and closes itself when it has been
 * spoken or cannot be.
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
	 * is not reported as unsupported; otherwise the screen closes.
	 */
	public void onInit(int status) {
	    if (status == TextToSpeech.SUCCESS) {

	        int result = tts.setLanguage(Locale.US);
	        Log.d("MainProgram","In Text To Speach on Init");

	        if (result != TextToSpeech.LANG_NOT_SUPPORTED) {
	            speakOut();
	        } else finish();
	    } else finish();
	}

	
	private void speakOut() {
		try 
		{
		String text = GlobalVars.TTSWord;
		Log.d("MainProgram","Speaking GV is: " + GlobalVars.TTSWord);
	 	tts.setSpeechRate(1f);
	 	// the screen closes once the word has been spoken, not before
	 	tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
	 		public void onStart(String utteranceId) {}
	 		public void onDone(String utteranceId) { finish(); }
	 		public void onError(String utteranceId) { finish(); }
	 	});
	 	tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TTSWord");
		}
		catch (Exception e)
		{
			Log.d("MainProgram","TTS Error ");
			finish();
		}
		
		Log.d("MainProgram","Bottom Of TTS ");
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

/*
 * Wraps a TextToSpeech engine so callers can speak text once the engine has started. init creates
 * the engine, and its listener sets isLoaded when startup succeeds; until then addQueue and
 * initQueue only log and drop the text. shutDown calls the engine directly, so it needs init to
 * have created it first.
 */
package com.example.procad_mobile_40;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;

import java.util.Locale;

public class TTSManager {

	private TextToSpeech mTts = null;
	/**
	 * Set from the engine's init callback; speech calls are ignored while it is false.
	 */
	private boolean isLoaded = false;

	public void init(Context context) {
		try {
			mTts = new TextToSpeech(context, onInitListener);
			Log.d("TTS", "TTSManager Init ");
		} catch (Exception e) {
			Log.d("TTS", "TTSManager Init Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void shutDown() {
		mTts.shutdown();
	}

	private OnInitListener onInitListener = new OnInitListener() {

		@Override
		public void onInit(int status) {
			Log.d("TTS", "TTSManager onInit ");
			if (status == TextToSpeech.SUCCESS) {
				Log.d("TTS", "TTSManager onInit Success ");
				int result = mTts.setLanguage(Locale.US);				
				// Marked loaded even when US English is missing or unsupported; that case is only
				// logged.
				isLoaded = true;
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.d("TTS", "TTSManager onInit Lang Not Supported ");
				}
			} else {
				Log.d("TTS", "TTSManager onInit Failed");
			}
		}
	};
	
	
	@SuppressWarnings("deprecation")
	public void addQueue(String text) {
		Log.d("TTS","TTSManager addQueue " );
		if(isLoaded){
			// QUEUE_ADD speaks this text after anything already queued.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
		} else
			Log.d("TTS","TTS Not Initialized");
	}
	@SuppressWarnings("deprecation")
	public void  initQueue(String text){

		Log.d("TTS","TTSManager Init Queue " );
		if(isLoaded){
			// QUEUE_FLUSH drops any pending speech and speaks this text at once.
			mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}else
			Log.d("TTS","TTS Not Initialized");
		
	}	

}

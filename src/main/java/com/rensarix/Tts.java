/*
 * Wraps a platform TextToSpeech engine. The constructor starts it, and the caller must call init
 * from its onInit callback with the status it receives; speak and the rate and pitch setters then
 * act on a ready engine. init tries the requested locale, falls back to English, and records the
 * choice in a static field shared by every instance.
 */
package com.rensarix;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class Tts {
	/**
	 * Negative codes that init returns instead of a setLanguage result.
	 */
	static final int INIT_ERROR		= -1;
	static final int LOCALE_ERROR	= -2;
	static final int UNKNOWN_ERROR	= -3;

	private TextToSpeech tts;
	/**
	 * Static, so it holds the locale from the latest successful init of any instance, and it is
	 * null before that.
	 */
	static Locale locale;
	
	Tts(Context context, TextToSpeech.OnInitListener listener) {
		tts = new TextToSpeech(context, listener);
	}

	public int init(int status, Locale loc) {
		if (status == TextToSpeech.SUCCESS) {
			// Example: if Japanese is unavailable but English is available, init stores English
			// and returns setLanguage's result for English.
			if (tts.isLanguageAvailable(loc) >= TextToSpeech.LANG_AVAILABLE) {
				locale = loc;
				return tts.setLanguage(loc);
			} else if (tts.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {
				locale = Locale.ENGLISH;
				return tts.setLanguage(Locale.ENGLISH);
			} else {
				Log.d("", "Error SetLocale");
				return LOCALE_ERROR;
			}
		} else {
			Log.d("", "Error Init");
			return INIT_ERROR;
		}
	}
	
	public Locale getLocale() {
		return Tts.locale;
	}

	public void destroy() {
		if (tts != null)
			tts.shutdown();
	}

	public void setSpeechRate(float val) {
		if (tts != null) {
			tts.setSpeechRate(val);
		}
	}

	public void setSpeechPitch(float val) {
		if (tts != null) {
			tts.setPitch(val);
		}
	}

	@SuppressWarnings("deprecation")
	public void speak(String sentence) {
		// Empty text is ignored; otherwise current speech is stopped and the queue flushed, so
		// each call replaces the one before it.
		if (sentence.length() > 0) {
			if (tts.isSpeaking()) {
				tts.stop();
			}
			int result;
			if (Build.VERSION.SDK_INT >= 21) {
				result = tts.speak(sentence, TextToSpeech.QUEUE_FLUSH, null, "1");
			} else {// deprecated API for SDK versions below 21
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
				result = tts.speak(sentence, TextToSpeech.QUEUE_FLUSH, params);
			}
			Log.d("TTS", "speak result:" + result);
		}
	}
}

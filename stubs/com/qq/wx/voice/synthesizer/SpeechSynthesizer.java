/*
 * Stand-in for WeChat's cloud speech synthesis service, which can't be had here. It has no voice:
 * the "speech" it sends back is the text's UTF-8 bytes. A text over 1024 characters is refused
 * with -403 and nothing reported.
 */
package com.qq.wx.voice.synthesizer;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class SpeechSynthesizer {

	static final int MAX_TEXT_LENGTH = 1024;
	static final int ERROR_TEXT_TOO_LONG = -403;

	private static SpeechSynthesizer sInstance;

	private TextSenderListener mListener;

	public static synchronized SpeechSynthesizer shareInstance() {
		if (sInstance == null) {
			sInstance = new SpeechSynthesizer();
		}
		return sInstance;
	}

	/** The stand-in has no voice, so neither the audio format nor the volume changes its speech. */
	public void setFormat(int format) {
	}

	public void setVolume(float volume) {
	}

	public int init(Context context, String appId) {
		return 0;
	}

	public void setListener(TextSenderListener listener) {
		mListener = listener;
	}

	public int start(String text) {
		if (text.length() > MAX_TEXT_LENGTH) {
			return ERROR_TEXT_TOO_LONG;
		}
		SpeechSynthesizerResult result = new SpeechSynthesizerResult();
		result.speech = text.getBytes(StandardCharsets.UTF_8);
		mListener.onGetResult(result);
		mListener.onGetVoiceRecordState(TextSenderState.Complete);
		return 0;
	}

	public void cancel() {
		if (mListener != null) {
			mListener.onGetVoiceRecordState(TextSenderState.Canceled);
		}
	}
}

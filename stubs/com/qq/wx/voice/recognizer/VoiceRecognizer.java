/*
 * Stand-in for WeChat's cloud speech recognition service, which can't be had here; it is the one
 * implementation of both engines (VoiceRecognizerGrammar adds grammars). There is no microphone or
 * server: speak() is the user talking while the engine records, and the result is the words spoken.
 * stop() reports Complete, then the words or error -301 when nothing was said; spoken words end by
 * themselves silentTime ms after the last, on the main looper. stop() and cancel() while not
 * recording return a nonzero code and report nothing. volume(level) is the microphone hearing the
 * user at a level the caller gives; while recording it is reported to the listener, as is.
 */
package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizer {

	static final int ERROR_NO_SPEECH = -301;
	static final int ERROR_NOT_RECORDING = -1;

	private static VoiceRecognizer sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSilence = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};
	private final List<String> mSpoken = new ArrayList<String>();
	private VoiceRecognizerListener mListener;
	private int mSilentTime;
	private boolean mRecording;

	public static synchronized VoiceRecognizer shareInstance() {
		if (sInstance == null) {
			sInstance = new VoiceRecognizer();
		}
		return sInstance;
	}

	public void setSilentTime(int ms) {
		mSilentTime = ms;
	}

	/** The stand-in's results are always the spoken words, whatever the type. */
	public void setResultType(int type) {
	}

	public int init(Context context, String appId) {
		return 0;
	}

	public void setListener(VoiceRecognizerListener listener) {
		mListener = listener;
	}

	public int start() {
		mSpoken.clear();
		mRecording = true;
		report(VoiceRecordState.Start);
		return 0;
	}

	/** The user says these words into the microphone; ignored while not recording. */
	public void speak(String... words) {
		if (!mRecording) {
			return;
		}
		for (String word : words) {
			mSpoken.add(word);
		}
		mHandler.removeCallbacks(mSilence);
		mHandler.postDelayed(mSilence, mSilentTime);
	}

	/** The microphone hears the user at this level; ignored while not recording. */
	public void volume(int level) {
		if (mRecording && mListener != null) {
			mListener.onVolumeChanged(level);
		}
	}

	public int stop() {
		if (!endRecording()) {
			return ERROR_NOT_RECORDING;
		}
		report(VoiceRecordState.Complete);
		if (mListener == null) {
			return 0;
		}
		if (mSpoken.isEmpty()) {
			mListener.onGetError(ERROR_NO_SPEECH);
		} else {
			VoiceRecognizerResult result = new VoiceRecognizerResult();
			for (String text : mSpoken) {
				VoiceRecognizerResult.Word word = new VoiceRecognizerResult.Word();
				word.text = text;
				result.words.add(word);
			}
			mListener.onGetResult(result);
		}
		return 0;
	}

	public int cancel() {
		if (!endRecording()) {
			return ERROR_NOT_RECORDING;
		}
		report(VoiceRecordState.Canceling);
		report(VoiceRecordState.Canceled);
		return 0;
	}

	public void destroy() {
		endRecording();
		mListener = null;
	}

	private boolean endRecording() {
		mHandler.removeCallbacks(mSilence);
		boolean wasRecording = mRecording;
		mRecording = false;
		return wasRecording;
	}

	private void report(VoiceRecordState state) {
		if (mListener != null) {
			mListener.onGetVoiceRecordState(state);
		}
	}
}

/*
 * Stand-in for WeChat's cloud speech recognition service (not to be had here): what a recognizer
 * reports to its listener.
 */
package com.qq.wx.voice.recognizer;

public interface VoiceRecognizerListener {

	void onGetResult(VoiceRecognizerResult result);

	void onGetError(int errorCode);

	void onGetVoiceRecordState(VoiceRecordState state);

	void onVolumeChanged(int volume);
}

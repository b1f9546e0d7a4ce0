/*
 * Stand-in for WeChat's cloud speech synthesis service (not to be had here): what the synthesizer
 * reports to its listener.
 */
package com.qq.wx.voice.synthesizer;

public interface TextSenderListener {

	void onGetResult(TextSenderResult result);

	void onGetError(int errorCode);

	void onGetVoiceRecordState(TextSenderState state);
}

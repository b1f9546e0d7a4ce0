/*
 * Stand-in for WeChat's cloud speech recognition service: the recording states a recognizer reports.
 */
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
	Start, Complete, Canceling, Canceled
}

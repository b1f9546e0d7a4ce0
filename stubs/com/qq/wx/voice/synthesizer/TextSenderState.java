/*
 * Stand-in for WeChat's cloud speech synthesis service: the states the synthesizer reports.
 */
package com.qq.wx.voice.synthesizer;

public enum TextSenderState {
	Complete, Canceled
}

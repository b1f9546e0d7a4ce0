/*
 * Stand-in for WeChat's cloud speech synthesis service: the synthesised speech.
 */
package com.qq.wx.voice.synthesizer;

public class SpeechSynthesizerResult extends TextSenderResult {

	public byte[] speech;
}

/*
 * Stand-in for WeChat's cloud speech recognition service: the grammar engine, the same stand-in
 * recognizer started with a grammar. With no server there is nothing to match the grammar against,
 * so the words spoken are the result, as on the plain engine.
 */
package com.qq.wx.voice.recognizer;

public class VoiceRecognizerGrammar extends VoiceRecognizer {

	private static VoiceRecognizerGrammar sInstance;

	private VoiceRecognizerGrammar() {
	}

	public static synchronized VoiceRecognizerGrammar shareInstance() {
		if (sInstance == null) {
			sInstance = new VoiceRecognizerGrammar();
		}
		return sInstance;
	}

	public int start(String grammar, int type) {
		return start();
	}
}

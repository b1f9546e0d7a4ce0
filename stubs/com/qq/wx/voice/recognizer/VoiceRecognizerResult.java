/*
 * Stand-in for WeChat's cloud speech recognition service: a recognition result, one Word for each
 * word recognised.
 */
package com.qq.wx.voice.recognizer;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizerResult {

	public List<Word> words = new ArrayList<Word>();

	public static class Word {
		public String text;
	}
}

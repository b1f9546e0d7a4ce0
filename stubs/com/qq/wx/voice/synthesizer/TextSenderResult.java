/*
 * Stand-in for WeChat's cloud speech synthesis service: what a synthesis sends back.
 */
package com.qq.wx.voice.synthesizer;

public class TextSenderResult {
}

package com.dorrobex.A6999270760613;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caldarex.util.Acc5Util;
import com.dorrobex.A6999270760613.wxapi.WeChat;
import com.dorrobex.wxvoice.WxVoice;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uzmap.pkg.UhrActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The app's start, with the web engine's part played here: a page with two script modules on it,
 * script calls into them, then WeChat's answer to a sign-in and the engine's own screen. Every
 * answer that reaches a script callback is printed on its own line.
 * Run it with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	private Activity page;

	/** A script call `module.method(params, callback)`: printed, then answered through the engine's callback. */
	private UZModuleContext call(String script, String params) throws Exception {
		System.out.println("> " + script + "(" + params + ")");
		return new UZModuleContext(page, new JSONObject(params));
	}

	@Test
	public void run() throws Exception {
		page = Robolectric.buildActivity(Activity.class).setup().get();
		UZWebView webView = new UZWebView(page);
		Acc5Util acc5Util = new Acc5Util(webView);
		WxVoice wxVoice = new WxVoice(webView);

		acc5Util.jsmethod_setVol(call("acc5Util.setVol", "{\"value\":0.5}"));
		acc5Util.jsmethod_getVol(call("acc5Util.getVol", "{}"));

		wxVoice.jsmethod_speechRecognizerConfiguration(call("wxVoice.speechRecognizerConfiguration",
				"{\"appId\":\"wx-example\",\"silTime\":1.5}"));
		wxVoice.jsmethod_startSpeechRecognizer(call("wxVoice.startSpeechRecognizer", "{}"));
		System.out.println("(the user says \"ni hao\", \"shi jie\")");
		VoiceRecognizer.shareInstance().speak("ni hao", "shi jie");
		wxVoice.jsmethod_finishSpeechRecognizer(call("wxVoice.finishSpeechRecognizer", "{}"));

		// The media player's decoder is Robolectric's: it is told the written file's length.
		File speech = new File(page.getDir("mediaFiles", Context.MODE_PRIVATE), "wxVoice.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speech.getPath()), new ShadowMediaPlayer.MediaInfo(1200, 0));
		wxVoice.jsmethod_speechSynthesizerConfiguration(call("wxVoice.speechSynthesizerConfiguration",
				"{\"appId\":\"wx-example\",\"volumn\":\"0.8\"}"));
		wxVoice.jsmethod_startSpeechSynthesizer(call("wxVoice.startSpeechSynthesizer", "{\"text\":\"你好，世界\"}"));
		System.out.println("(" + speech.getName() + ": " + speech.length() + " bytes written; playing)");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

		System.out.println("(WeChat answers a sign-in with code \"auth-example\")");
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "auth-example";
		WeChat.send(resp);
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		System.out.println("broadcast " + broadcast.getAction() + " errCode=" + broadcast.getIntExtra("errCode", -1)
				+ " type=" + broadcast.getIntExtra("type", -1) + " code=" + broadcast.getStringExtra("code"));

		UhrActivity screen = Robolectric.buildActivity(UhrActivity.class).setup().get();
		screen.onBackPressed();
		System.out.println("UhrActivity after back: " + (screen.isFinishing() ? "closed" : "still open"));
	}
}

/*
 * Reads and sets Android audio stream volumes for script callers and reports results as JSON
 * through the module context's success callback. getVol divides each of six streams' current level
 * by its maximum and returns the fractions under "data" with cmd "getvol". setVol takes a fraction
 * "value", scales it to the system and music stream maxima and replies with cmd "setvol". Each
 * call gets its own AudioManager, so no volume state is kept between calls.
 */
package com.caldarex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Acc5Util extends UZModule{
	static final int ACTIVITY_REQUEST_CODE_A = 100;
	private Vibrator mVibrator;
	private UZModuleContext mJsCallback;
	private AlertDialog.Builder mAlert;
	
	public Acc5Util(UZWebView webView) {
		super(webView);
	}
	public void jsmethod_getVol(UZModuleContext moduleContext){
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// These first readings only feed the log lines; the reported fractions are read again
		// inside the try block.
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        Log.e("service", "系统音量值："+max+"-"+current);
        
        max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("service", "音乐音量值："+max+"-"+current);
		JSONObject ret = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			ret.put("cmd", "getvol");
			// each stream's volume as a fraction of its maximum
			data.put("system", (double)audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)/audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
			// Example: a music level of 5 with a maximum of 15 is stored as 0.333...
			data.put("music", (double)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			data.put("call", (double)audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)/audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
			data.put("ring", (double)audioManager.getStreamVolume(AudioManager.STREAM_RING)/audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
			data.put("alarm", (double)audioManager.getStreamVolume(AudioManager.STREAM_ALARM)/audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
			data.put("notice", (double)audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)/audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
			ret.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}

	public void jsmethod_setVol(UZModuleContext moduleContext){
		// The same fraction is applied to both streams, each against its own maximum.
		double value = moduleContext.optDouble("value");
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// value is a fraction of the maximum volume, applied to system and music streams
		int current = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)*value);
		// The cast truncates: value 0.5 with max 7 sets 3. FLAG_PLAY_SOUND alone shows no volume
		// panel.
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, current, AudioManager.FLAG_PLAY_SOUND);
		Log.e("system", current+"");
		// Music often has a larger maximum: value 0.5 with max 15 sets 7.
		current = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*value);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_PLAY_SOUND);
		Log.e("music", current+"");
		JSONObject ret = new JSONObject();
		try {
			ret.put("cmd", "setvol");
			// Status is true whenever the setter calls return; the applied levels are not read
			// back.
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}

}

/*
 * Checks Acc5Util's volume calls against Robolectric's AudioManager. getVol is expected to answer
 * each stream's level as a fraction of that stream's own maximum. setVol is expected to set the
 * system and music streams from one fraction.
 */
package com.caldarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.RecordingModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Acc5UtilTest {

	private Activity page;
	private Acc5Util module;
	private AudioManager audio;

	@Before
	public void setUp() {
		page = Robolectric.buildActivity(Activity.class).setup().get();
		module = new Acc5Util(new UZWebView(page));
		// Robolectric's maximum is 15 for music and 7 for the other streams.
		audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void getVolAnswersEachStreamAsAFractionOfItsMaximum() throws Exception {
		int[] streams = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL,
				AudioManager.STREAM_RING, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
		String[] names = {"system", "music", "call", "ring", "alarm", "notice"};
		// Each stream gets a different level, i + 1, so an answer read from the wrong stream
		// fails: system 1/7, music 2/15, call 3/7, ring 4/7, alarm 5/7, notice 6/7.
		for (int i = 0; i < streams.length; i++) {
			audio.setStreamVolume(streams[i], i + 1, 0);
		}
		RecordingModuleContext call = new RecordingModuleContext(page, "{}");

		module.jsmethod_getVol(call);

		// Only the first answer is read, and its data object must hold one fraction under each
		// name, matched to within 1e-9.
		JSONObject answer = call.answers.get(0);
		assertEquals("getvol", answer.getString("cmd"));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], (i + 1) / (double) audio.getStreamMaxVolume(streams[i]), answer.getJSONObject("data").getDouble(names[i]), 1e-9);
		}
	}

	@Test
	public void setVolSetsSystemAndMusicToTheTruncatedFractionOfTheirOwnMaximum() throws Exception {
		// With value 0.5 the system stream expects 0.5 × 7 = 3.5, truncated to 3, and music 0.5 ×
		// 15 = 7.5, truncated to 7. Rounding would give 4 and 8 and fail.
		RecordingModuleContext call = new RecordingModuleContext(page, "{\"value\":0.5}");

		module.jsmethod_setVol(call);

		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("setvol", call.answers.get(0).getString("cmd"));
		assertTrue(call.answers.get(0).getBoolean("status"));
	}
}

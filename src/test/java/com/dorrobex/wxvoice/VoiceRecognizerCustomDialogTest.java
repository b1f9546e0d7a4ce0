/*
 * Tests the WxVoice recognizer dialog. Setup configures the UI recognizer with silTime 1, starts
 * it with a recording callback and keeps the dialog Robolectric showed last. Each test then drives
 * VoiceRecognizer's shared instance and clicks the dialog's buttons, found by their visible text.
 */
package com.dorrobex.wxvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.RecordingModuleContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerCustomDialogTest {

	private Activity page;
	private WxVoice module;
	private RecordingModuleContext start;
	private Dialog dialog;

	@Before
	public void showDialog() throws Exception {
		page = Robolectric.buildActivity(Activity.class).setup().get();
		module = new WxVoice(new UZWebView(page));
		module.jsmethod_speechRecognizerUIConfiguration(new RecordingModuleContext(page, "{\"appId\":\"wx-app\",\"silTime\":1}"));
		start = new RecordingModuleContext(page, "{}");
		module.jsmethod_startSpeechRecognizerUI(start);
		dialog = ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first search of the view tree for a visible TextView whose text matches exactly. The
	 * first match in child order wins; a missing text returns null, which surfaces as a
	 * NullPointerException at the caller.
	 */
	private View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View find(String text) {
		return find(dialog.getWindow().getDecorView(), text);
	}

	@Test
	public void dialogShowsItsArtAndAnswersTheSpokenWords() throws Exception {
		assertTrue(dialog.isShowing());
		View title = find("请说话");
		assertNotNull(((View) title.getParent()).getBackground());
		// The volume image is reached by position from the title's parent: its second child, then
		// the first child twice, so any change to the dialog's layout breaks this path.
		ImageView volume = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) title.getParent()).getChildAt(1)).getChildAt(0)).getChildAt(0);
		Drawable quiet = volume.getDrawable();
		assertNotNull(quiet);
		assertNotNull(find("取消").getBackground());
		// VoiceRecognizer passes volume levels on only while recording. Level 1 must change the
		// image, and level 9 must show the same drawable as level 3.
		VoiceRecognizer.shareInstance().volume(1);
		assertNotSame(quiet, volume.getDrawable());
		VoiceRecognizer.shareInstance().volume(3);
		Drawable loudest = volume.getDrawable();
		VoiceRecognizer.shareInstance().volume(9);
		assertSame(loudest, volume.getDrawable());
		VoiceRecognizer.shareInstance().speak("ni hao", "a");

		// After the done button, the only answer is complete. It carries the words with their
		// inner spaces dropped, each set between CRLFs, and the dialog closes.
		find("说完了").performClick();

		assertEquals(Collections.singletonList("complete"), start.eventTypes());
		assertEquals("\r\nnihao\r\na\r\n", start.answers.get(0).getString("result"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void errorShowsItsReasonAndConfirmCloses() {
		// With nothing spoken, the recognizer reports error -301. The dialog shows the reason and
		// its code instead of answering the script.
		find("说完了").performClick();

		assertNotNull(find("无识别结果"));
		assertNotNull(find("原因：没有说话(-301)"));
		assertTrue(start.answers.isEmpty());
		find("确定").performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void grammarDialogConfirmClosesItAndLeavesThePlainRecognizerListening() throws Exception {
		Dialog plain = dialog;
		// The grammar start comes before the reconfiguration and the second plain start. The
		// latest dialog then shows reason -402, and confirming it must close only that dialog, not
		// the first one.
		module.jsmethod_startSpeechRecognizerUI(new RecordingModuleContext(page, "{\"grammarString\":\"#JSGF V1.0;\",\"grammarType\":2}"));
		module.jsmethod_speechRecognizerUIConfiguration(new RecordingModuleContext(page, "{\"appId\":\"wx-app\"}"));
		module.jsmethod_startSpeechRecognizerUI(new RecordingModuleContext(page, "{}"));
		dialog = ShadowDialog.getLatestDialog();
		assertNotNull(find("原因：空文本(-402)"));

		find("确定").performClick();

		assertFalse(dialog.isShowing());
		assertTrue(plain.isShowing());
	}
}

/*
 * Tests WxVoice's script calls against the VoiceRecognizer and SpeechSynthesizer classes.
 * Recognition is checked for results, errors, cancel and the silence timeout. Synthesis is checked
 * for writing the speech file and playing it. Every answer lands on the RecordingModuleContext of
 * the start call, so event order is read from there.
 */
package com.dorrobex.wxvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerGrammar;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.RecordingModuleContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WxVoiceTest {

	private Activity page;
	private WxVoice module;

	@Before
	public void setUp() {
		page = Robolectric.buildActivity(Activity.class).setup().get();
		module = new WxVoice(new UZWebView(page));
	}

	private RecordingModuleContext call(String params) throws Exception {
		return new RecordingModuleContext(page, params);
	}

	/**
	 * Each recognizer test configures an appId first, then starts with the given params. The
	 * returned start call is the one that collects the events.
	 */
	private RecordingModuleContext startRecognizer(String params) throws Exception {
		module.jsmethod_speechRecognizerConfiguration(call("{\"appId\":\"wx-app\"}"));
		RecordingModuleContext start = call(params);
		module.jsmethod_startSpeechRecognizer(start);
		return start;
	}

	@Test
	public void recognizerAnswersTheSpokenWords() throws Exception {
		RecordingModuleContext start = startRecognizer("{}");
		VoiceRecognizer.shareInstance().speak("ni hao", "a");

		module.jsmethod_finishSpeechRecognizer(call("{}"));

		// The first two answers carry no eventType; then come finish and complete, and the result
		// sits at index 3 with the space inside "ni hao" dropped.
		assertEquals(Arrays.asList("", "", "finish", "complete"), start.eventTypes());
		assertEquals("\r\nnihao\r\na\r\n", start.answers.get(3).getString("result"));
	}

	@Test
	public void grammarStringSendsStartFinishAndCancelToTheGrammarEngine() throws Exception {
		// VoiceRecognizerGrammar keeps its own shared instance, and speak is ignored unless that
		// instance is recording. So the "yes" result shows that a grammar string with grammarType
		// 2 started the grammar engine.
		RecordingModuleContext start = startRecognizer("{\"grammarString\":\"#JSGF V1.0;\",\"grammarType\":2}");
		VoiceRecognizerGrammar.shareInstance().speak("yes");
		module.jsmethod_finishSpeechRecognizer(call("{}"));
		assertEquals("\r\nyes\r\n", start.answers.get(3).getString("result"));

		// A grammar string without grammarType can still be cancelled: after the two untyped
		// answers comes only cancel.
		start = startRecognizer("{\"grammarString\":\"#JSGF V1.0;\"}");
		module.jsmethod_cancelSpeechRecognizer(call("{}"));
		assertEquals(Arrays.asList("", "", "cancel"), start.eventTypes());
	}

	@Test
	public void recognizerErrorsAndCancel() throws Exception {
		RecordingModuleContext start = startRecognizer("{}");
		// Finishing with nothing spoken yields error -301 as the third answer, not a result.
		module.jsmethod_finishSpeechRecognizer(call("{}"));
		assertEquals("error", start.answers.get(2).getString("eventType"));
		assertEquals(-301, start.answers.get(2).getInt("errorCode"));

		start = startRecognizer("{}");
		// Cancel ends the recording and clears the pending silence stop, so the words spoken are
		// never reported as a result.
		VoiceRecognizer.shareInstance().speak("ni hao");
		module.jsmethod_cancelSpeechRecognizer(call("{}"));
		assertEquals(Arrays.asList("", "", "cancel"), start.eventTypes());
	}

	@Test
	public void spokenWordsEndAfterTheConfiguredSilTimeAndAConfigurationWithoutAppIdChangesNothing() throws Exception {
		// silTime is in seconds, so 0.5 becomes a 500 ms wait posted when the words are spoken.
		// The second configuration has no appId, so its 0.1 must be ignored. At 499 ms only one
		// answer exists; at 500 ms the silence stop delivers finish and complete.
		module.jsmethod_speechRecognizerConfiguration(call("{\"appId\":\"wx-app\",\"silTime\":0.5}"));
		module.jsmethod_speechRecognizerConfiguration(call("{\"silTime\":0.1}"));
		RecordingModuleContext start = call("{}");
		module.jsmethod_startSpeechRecognizer(start);
		VoiceRecognizer.shareInstance().speak("ni hao");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(1, start.answers.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("", "", "finish", "complete"), start.eventTypes());
	}

	private File speechFile() {
		return new File(page.getDir("mediaFiles", Context.MODE_PRIVATE), "wxVoice.mp3");
	}

	@Test
	public void synthesizedSpeechIsWrittenAndPlayedToItsEnd() throws Exception {
		page.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The media info gives the written file an 800 ms duration and no preparation delay, so
		// playback completes once the main looper advances 800 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speechFile().getPath()),
				new ShadowMediaPlayer.MediaInfo(800, 0));
		module.jsmethod_speechSynthesizerConfiguration(call("{\"appId\":\"wx-app\",\"volumn\":\"0.8\"}"));
		RecordingModuleContext start = call("{\"text\":\"你好\"}");

		module.jsmethod_startSpeechSynthesizer(start);

		// The file holds exactly the synthesised bytes, here the text's UTF-8. The first
		// finishPlaying arrives at once; a second arrives only when playback reaches its end.
		assertArrayEquals("你好".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(speechFile().toPath()));
		assertEquals(Collections.singletonList("finishPlaying"), start.eventTypes());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(Arrays.asList("finishPlaying", "finishPlaying"), start.eventTypes());
	}

	@Test
	public void synthesisWhoseFileCannotBeMadeIsNeitherWrittenNorPlayed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With external storage mounted, a plain file named mm in the external files directory
		// blocks a directory of that name, so the speech file cannot be made there. The mm file
		// must stay empty, and even after the looper idles only the immediate finishPlaying
		// arrives.
		File mm = new File(page.getExternalFilesDir(null), "mm");
		assertTrue(mm.createNewFile());
		module.jsmethod_speechSynthesizerConfiguration(call("{\"appId\":\"wx-app\"}"));
		RecordingModuleContext start = call("{\"text\":\"你好\"}");

		module.jsmethod_startSpeechSynthesizer(start);

		assertEquals(0, mm.length());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("finishPlaying"), start.eventTypes());
	}

	@Test
	public void synthesizerRefusesTextOver1024CharactersAndCancels() throws Exception {
		module.jsmethod_speechSynthesizerConfiguration(call("{\"appId\":\"wx-app\"}"));
		// 1025 characters is one over the 1024 limit, so the synthesizer refuses the text. The
		// user sees a toast, the script gets no answer and no file is written. A later cancel
		// still reports cancel on the start call.
		char[] text = new char[1025];
		Arrays.fill(text, 'a');
		RecordingModuleContext start = call("{\"text\":\"" + new String(text) + "\"}");

		module.jsmethod_startSpeechSynthesizer(start);
		assertEquals("字符数超过1024", ShadowToast.getTextOfLatestToast());
		assertTrue(start.answers.isEmpty());
		assertFalse(speechFile().exists());

		module.jsmethod_cancelSpeechSynthesizer(call("{}"));
		assertEquals(Collections.singletonList("cancel"), start.eventTypes());
	}
}

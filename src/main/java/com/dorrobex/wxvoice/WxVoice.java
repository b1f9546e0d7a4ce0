/*
 * Connects JavaScript calls from a UZModule web view to the WeChat voice SDK's plain recognizer,
 * grammar recognizer, recognizer dialog and speech synthesizer. Each jsmethod_ reads options from
 * its UZModuleContext and sets up a shared SDK singleton. Progress goes back as JSON objects keyed
 * by "eventType" through success(result, false), which leaves the callback open for more events.
 * Recognition uses the grammar recognizer when grammarString is non-empty and the plain one
 * otherwise, and finish and cancel repeat that choice from the stored mGrammarString. Synthesized
 * audio is written to a file and played through Player, whose stop callback reports to the context
 * saved by the last synthesis start.
 */
package com.dorrobex.wxvoice;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerGrammar;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.qq.wx.voice.synthesizer.SpeechSynthesizer;
import com.qq.wx.voice.synthesizer.SpeechSynthesizerResult;
import com.qq.wx.voice.synthesizer.TextSenderListener;
import com.qq.wx.voice.synthesizer.TextSenderResult;
import com.qq.wx.voice.synthesizer.TextSenderState;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class WxVoice extends UZModule implements Player.PlayerCallback {

	/**
	 * Grammar text from the latest startSpeechRecognizer call; finish and cancel read it to pick
	 * the same recognizer that was started.
	 */
	private String mGrammarString;
	/**
	 * Context of the most recent startSpeechSynthesizer call, needed because onGetPlayerStateStop
	 * has no context of its own.
	 */
	private UZModuleContext mUzModuleContext;
	/**
	 * Grammar type handed to the dialog constructor; it stays -1 until startSpeechRecognizerUI
	 * runs with a grammar, so a later UI configuration passes the last type used.
	 */
	private int mType = -1;
	/**
	 * Created only in speechRecognizerUIConfiguration, and replaced each time that method runs
	 * with a non-empty appId.
	 */
	private VoiceRecognizerCustomDialog mVoiceRecognizerDialog;
	/**
	 * Created in speechSynthesizerConfiguration with this module as its callback, so player stop
	 * events reach onGetPlayerStateStop.
	 */
	private Player mPlayer = null;
	/**
	 * Path of the last synthesized audio file that was written with data.
	 */
	private String resFile= null;

	public WxVoice(UZWebView webView) {
		super(webView);
	}

	/**
	 * Nothing happens when appId is empty. silTime is given in seconds and converted to truncated
	 * milliseconds, e.g. 1.5 becomes 1500 and 1.2345 becomes 1234. Both recognizers get the same
	 * settings, so either one can serve a later start call.
	 */
	public void jsmethod_speechRecognizerConfiguration(UZModuleContext moduleContext) {
		String appId = moduleContext.optString("appId");
		double silTime = moduleContext.optDouble("silTime", 1.5);
		int resultType = moduleContext.optInt("resultType", 0);
		if (!TextUtils.isEmpty(appId)) {
			VoiceRecognizer.shareInstance().setSilentTime((int)(silTime*1000));
			VoiceRecognizer.shareInstance().setResultType(resultType);
			int ret = VoiceRecognizer.shareInstance().init(context()
					.getApplicationContext(), appId);

			VoiceRecognizerGrammar.shareInstance().setSilentTime((int)(silTime*1000));
			VoiceRecognizerGrammar.shareInstance().setResultType(resultType);
			int grammarRet = VoiceRecognizerGrammar.shareInstance().init(context(), appId);
			// The toast appears only when both inits return nonzero; if one of them succeeds,
			// nothing is shown.
			if (ret != 0 && grammarRet != 0) {
				Toast.makeText(context(), "初始化失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Installs a listener before starting, so this session's events go to this moduleContext. An
	 * empty grammarString selects the plain recognizer; otherwise the grammar recognizer starts
	 * with grammarType, which defaults to 1.
	 */
	public void jsmethod_startSpeechRecognizer(final UZModuleContext moduleContext) {
		mGrammarString = moduleContext.optString("grammarString");
		int grammarType = moduleContext.optInt("grammarType", 1);
		if (TextUtils.isEmpty(mGrammarString)) {
			VoiceRecognizer.shareInstance().setListener(new VoiceRecognizerListener() {
				@Override
				public void onVolumeChanged(int db) {

				}

				@Override
				public void onGetVoiceRecordState(VoiceRecordState state) {
					try {
						JSONObject result = new JSONObject();
						// Any state other than Canceled, Start included, still sends an empty JSON
						// object.
						if (state == VoiceRecordState.Start) {
							// no event type is reported for the start state
						}else if (state == VoiceRecordState.Canceled){
							result.put("eventType", "cancel");
						}
						moduleContext.success(result, false);
					}catch (Exception e) {
					}
				}

				@Override
				public void onGetResult(VoiceRecognizerResult result) {
					// Each result produces two events in order: "finish", then "complete" carrying
					// the joined text.
					try {
						JSONObject finishEvent = new JSONObject();
						finishEvent.put("eventType", "finish");
						moduleContext.success(finishEvent, false);
						JSONObject completeEvent = new JSONObject();
						completeEvent.put("eventType", "complete");
						
						completeEvent.put("result", getResult(result));
						moduleContext.success(completeEvent, false);
					}catch (Exception e) {
					}
				}

				@Override
				public void onGetError(int type) {
					try {
						JSONObject result = new JSONObject();
						result.put("eventType", "error");
						result.put("errorCode", type);
						moduleContext.success(result, false);
					}catch (Exception e) {
					}
				}
			});
			VoiceRecognizer.shareInstance().start();
		}else {
			VoiceRecognizerGrammar.shareInstance().setListener(
					new VoiceRecognizerListener() {
						@Override
						public void onVolumeChanged(int db) {

						}

						@Override
						public void onGetVoiceRecordState(VoiceRecordState state) {
							try {
								JSONObject result = new JSONObject();
								// Same state mapping as the plain recognizer: only Canceled adds
								// an eventType.
								if (state == VoiceRecordState.Start) {
									// no event type is reported for the start state
								}else if (state == VoiceRecordState.Canceled){
									result.put("eventType", "cancel");
								}
								moduleContext.success(result, false);
							}catch (Exception e) {
							}
						}

						@Override
						public void onGetResult(VoiceRecognizerResult result) {
							try {
								JSONObject finishEvent = new JSONObject();
								finishEvent.put("eventType", "finish");
								moduleContext.success(finishEvent, false);
								JSONObject completeEvent = new JSONObject();
								completeEvent.put("eventType", "complete");
								
								completeEvent.put("result", getResult(result));
								moduleContext.success(completeEvent, false);
							}catch (Exception e) {
							}
						}

						@Override
						public void onGetError(int type) {
							try {
								JSONObject result = new JSONObject();
								result.put("eventType", "error");
								result.put("errorCode", type);
								moduleContext.success(result, false);
							}catch (Exception e) {
							}
						}
					});
			VoiceRecognizerGrammar.shareInstance().start(mGrammarString, grammarType);
		}
	}

	/**
	 * Returns "" when result or its word list is null. Otherwise each non-null word text, with its
	 * spaces removed, is preceded by CRLF, and a final CRLF is added. For example, words "ni hao"
	 * and "ok" give "\r\nnihao\r\nok\r\n", and an empty list gives "\r\n".
	 */
	private String getResult(VoiceRecognizerResult result) {
		int wordSize = 0;
		if (null!=result&&null!=result.words) {
			wordSize = result.words.size();
		}else {
			return "";
		}
		StringBuilder results = new StringBuilder();
		for (int j = 0; j < wordSize; j++) {
			VoiceRecognizerResult.Word w = result.words.get(j);
			if (w != null && w.text != null) {
				results.append("\r\n");
				results.append(w.text.replace(" ", ""));
			}
		}
		results.append("\r\n");
		return results.toString();
	}

	/**
	 * Depends on mGrammarString from the last start call, so it stops whichever recognizer that
	 * call chose.
	 */
	public void jsmethod_finishSpeechRecognizer(UZModuleContext moduleContext) {
		if (TextUtils.isEmpty(mGrammarString)) {
			VoiceRecognizer.shareInstance().stop();
		}else {
			VoiceRecognizerGrammar.shareInstance().stop();
		}
		
		
	}

	/**
	 * Uses the same recognizer choice as finish, based on the grammar from the last start.
	 */
	public void jsmethod_cancelSpeechRecognizer(UZModuleContext moduleContext) {
		if (TextUtils.isEmpty(mGrammarString)) {
			VoiceRecognizer.shareInstance().cancel();
		}else {
			VoiceRecognizerGrammar.shareInstance().cancel();
		}
		
		
	}
	
	/**
	 * Builds a new dialog with the current mType and the silence time converted to milliseconds.
	 * An empty appId leaves any earlier dialog in place.
	 */
	public void jsmethod_speechRecognizerUIConfiguration (final UZModuleContext moduleContext) {
		String appId = moduleContext.optString("appId");
		double silTime = moduleContext.optDouble("silTime", 1.5);
		if (!TextUtils.isEmpty(appId)) {
			mVoiceRecognizerDialog = new VoiceRecognizerCustomDialog(
					moduleContext.getContext(), mType);
			mVoiceRecognizerDialog.setSilentTime((int)(1000*silTime));
			mVoiceRecognizerDialog.init(appId);
		}
	}

	public void jsmethod_startSpeechRecognizerUI(final UZModuleContext moduleContext) {
		String grammarString = moduleContext.optString("grammarString");
		int grammarType = moduleContext.optInt("grammarType", 1);
		// Only "complete" events are forwarded from the dialog; volume, errors and record states
		// are dropped.
		mVoiceRecognizerDialog.setOnRecognizerResultListener(new VoiceRecognizerListener() {

			@Override
			public void onVolumeChanged(int db) {
			}

			@Override
			public void onGetResult(VoiceRecognizerResult result) {
				try {
					JSONObject completeEvent = new JSONObject();
					completeEvent.put("eventType", "complete");
					completeEvent.put("result", getResult(result));
					
					moduleContext.success(completeEvent, false);
				}catch (Exception e) {
				}
			}

			@Override
			public void onGetError(int type) {
			}

			@Override
			public void onGetVoiceRecordState(VoiceRecordState state) {
			}
			
		});
		// With no grammar, the plain dialog is shown; otherwise grammarType is also kept in mType,
		// so the next UI configuration builds its dialog with it.
		if (TextUtils.isEmpty(grammarString)) {
			mVoiceRecognizerDialog.show();
		}else {
			mType = grammarType;
			mVoiceRecognizerDialog.show(grammarString, mType);
		}
		
	}
	
	public void jsmethod_speechSynthesizerConfiguration (UZModuleContext moduleContext) {
		String appId = moduleContext.optString("appId");
		// Volume arrives as a string (default "1") and goes through Float.parseFloat, so
		// non-numeric text throws NumberFormatException.
		String volumn = moduleContext.optString("volumn", "1");
		if (!TextUtils.isEmpty(appId)) {
			SpeechSynthesizer.shareInstance().setFormat(0);
			SpeechSynthesizer.shareInstance().setVolume(Float.parseFloat(volumn));
			int ret = SpeechSynthesizer.shareInstance().init(context(), appId);
			if (ret != 0) {
				Toast.makeText(context(), "初始化失败", Toast.LENGTH_SHORT).show();
			}
			// The player is created even when init returned nonzero.
			mPlayer = new Player(this);
		}
	}

	public void jsmethod_startSpeechSynthesizer(final UZModuleContext moduleContext) {
		// Saved before the text check, so the player stop callback reports to the latest caller
		// even if its text was empty.
		mUzModuleContext = moduleContext;
		String text = moduleContext.optString("text");
		if (!TextUtils.isEmpty(text)) {
			SpeechSynthesizer.shareInstance().setListener(new TextSenderListener() {

				@Override
				public void onGetVoiceRecordState(TextSenderState state) {
					try {
						JSONObject result = new JSONObject();
						// Complete maps to "finishPlaying" and Canceled to "cancel"; other states
						// send an empty object.
						if (state == TextSenderState.Complete) {
							result.put("eventType", "finishPlaying");
						}else if (state == TextSenderState.Canceled) {
							result.put("eventType", "cancel");
						}
						moduleContext.success(result, false);
					}catch (Exception e) {
					}
				}

				@Override
				public void onGetResult(TextSenderResult result) {
					SpeechSynthesizerResult sr = (SpeechSynthesizerResult) result;
					byte[] data = sr.speech;
					
					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					String outputpath;
					if (!sdCardExist) {  
						outputpath = context().getDir("mediaFiles", Context.MODE_PRIVATE).getPath(); 
					}else {
						outputpath = makeRealPath("fs://mm");
						File outputdir = new File(outputpath);
						if (!outputdir.exists()) {
							outputdir.mkdirs();
						}
					} 
					String extension = ".mp3";
					String fileName = "wxVoice";
					// The file name is fixed, so each synthesis overwrites the previous
					// wxVoice.mp3.
					String filePath = outputpath + "/" + fileName + extension;

					File file = new File(filePath);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					FileOutputStream fileOutputStream = null;
					try {
						// Opening the stream truncates any existing content before the length
						// check below.
						fileOutputStream = new FileOutputStream(file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						// no file to write to, nothing to play
						return;
					}

					// With zero bytes the file is left empty, resFile is unchanged and nothing
					// plays.
					if (data.length == 0){
						// nothing synthesized, nothing to write or play
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}                  

					try {
						fileOutputStream.write(data);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// Set only after a non-empty write attempt, just before playback.
					resFile = filePath;
					
					// Playback exceptions are printed, not sent to JavaScript as error events.
					try {
						mPlayer.playFile(resFile);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onGetError(int errorCode) {
					try {
						JSONObject result = new JSONObject();
						result.put("eventType", "error");
						result.put("errorCode", errorCode);
						moduleContext.success(result, false);
					}catch (Exception e) {
					}
				}
			});
			// A return value of -403 shows a toast saying more than 1024 characters were given;
			// other return codes are ignored.
			if (SpeechSynthesizer.shareInstance().start(text) == -403) {
				Toast.makeText(context(), "字符数超过1024", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void jsmethod_cancelSpeechSynthesizer(UZModuleContext moduleContext) {
		SpeechSynthesizer.shareInstance().cancel();
		
	}

	/**
	 * Playing and pause states are not reported to JavaScript.
	 */
	@Override
	public void onGetPlayerStatePlaying() {
		
	}

	@Override
	public void onGetPlayerStatePause() {
		
	}

	/**
	 * Sends "finishPlaying" to the context from the last synthesis start, so a caller may get this
	 * event from both the synthesizer Complete state and the player stop.
	 */
	@Override
	public void onGetPlayerStateStop() {
		try {
			JSONObject result = new JSONObject();
			result.put("eventType", "finishPlaying");
			mUzModuleContext.success(result, false);
		}catch (Exception e) {
		}
		
	}
}

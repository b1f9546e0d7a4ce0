/*
 * Shows a modal speech-input dialog built entirely in code and drives one of two shared recognizer
 * singletons through it: a type of -1 selects the plain recognizer, and any other type selects the
 * grammar recognizer. Callers construct it, set a listener and an optional silent time, call init
 * with an app id, and then call show, which starts listening. The recognizer reports back through
 * the listener methods at the end, which update the title, volume image and result text and
 * forward each event to the caller's listener. The view tree is built once in the constructor and
 * reset by show when a hidden dialog is reopened.
 */
package com.dorrobex.wxvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerGrammar;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class VoiceRecognizerCustomDialog implements VoiceRecognizerListener {

	/**
	 * Four volume-level images, indexed by the level that onVolumeChanged receives; a slot whose
	 * asset fails to load stays null.
	 */
	private Drawable[] mDrawables;
	private Context mContext = null;
	private Dialog dialog;

	private Button stopButton;
	private Button cancelButton;

	private LinearLayout root;
	private LinearLayout container;
	private TextView titleText;
	private FrameLayout contentFrame;
	private LinearLayout volumeLayout;
	private LinearLayout progressLayout;
	private LinearLayout resultLayout;
	private LinearLayout tipLayout;
	private LinearLayout buttonLayout;
	private ImageView volumeImage;
	private ProgressBar progressBar;
	private TextView resultText;
	private TextView tipText;

	private Drawable dialogBackground;
	private Drawable stopButtonBg;
	private Drawable cancelButtonBg;
	private Drawable confirmButtonBg;

	/**
	 * Handed to the recognizer only inside init, so setSilentTime has to be called before init to
	 * have any effect.
	 */
	private int silentTime = 1000;
	/**
	 * Holds the result of the last init call, where zero means success.
	 */
	private int ret = 0;
	private int mType;
	/**
	 * Maps an error code to its reason text for setState. It stays empty until init runs, so an
	 * error reported earlier falls through to the network or generic text.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Each recognizer callback calls this listener directly, so it has to be set before show
	 * starts recognition.
	 */
	private VoiceRecognizerListener mListener;
	private String mAppid;

	public VoiceRecognizerCustomDialog(Context context, int type) {
		mContext = context;
		this.mType = type;
		// The buttons are created here, so the click listeners below can only be attached after
		// this call.
		initPopupWindow();
		
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks the selected recognizer to stop; the dialog stays open until a
				// recognizer callback closes it.
				if (VoiceRecognizerCustomDialog.this.mType == -1)
					VoiceRecognizer.shareInstance().stop();
				else
					VoiceRecognizerGrammar.shareInstance().stop();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ret = 0;
				if (VoiceRecognizerCustomDialog.this.mType == -1)
					ret = VoiceRecognizer.shareInstance().cancel();
				else
					ret = VoiceRecognizerGrammar.shareInstance().cancel();

				// A nonzero cancel result goes to onDismiss, which cancels again and closes the
				// dialog only if that call is also nonzero. On zero the dialog stays open until
				// the Canceled record state arrives.
				if (ret != 0)
					onDismiss();
			}
		});
	}

	public int init(String appid) {
		mAppid = appid;
		// Both branches make the same three calls and differ only in which singleton receives
		// them; this object becomes that singleton's listener.
		if (-1 == this.mType) {
			VoiceRecognizer.shareInstance().setSilentTime(this.silentTime);
			VoiceRecognizer.shareInstance().setListener(this);
			ret = VoiceRecognizer.shareInstance().init(mContext, mAppid);
		} else {
			VoiceRecognizerGrammar.shareInstance().setSilentTime(this.silentTime);
			VoiceRecognizerGrammar.shareInstance().setListener(this);
			ret = VoiceRecognizerGrammar.shareInstance().init(mContext, mAppid);
		}

		// A failed init only raises a toast; the code is returned so the caller can decide not to
		// call show.
		if (ret != 0)
			Toast.makeText(mContext,  "初始化失败", Toast.LENGTH_SHORT).show();

		// Only these codes get a specific reason in setState. A code from 2 to 199 or 506 to 999
		// shows a network error, and any other code falls back to a generic server-error text.
		map.put(-201, "没有网络");
		map.put(-202, "网络超时");
		map.put(-203, "AppID配额不足");
		map.put(-204, "AppID错误");
		map.put(-301, "没有说话");
		map.put(-302, "语音过长");
		map.put(-303, "录音出错");
		map.put(-304, "麦克 风被禁用");
		map.put(-401, "断点续传错误");
		map.put(-402, "空文本");
		map.put(-403, "文本过长");
		return ret;
	}

	public void setOnRecognizerResultListener(VoiceRecognizerListener listener) {
		this.mListener = listener;
	}

	public void setSilentTime(int time) {
		this.silentTime = time;
	}

	private void initPopupWindow() {
		mDrawables = new Drawable[4];
		AssetManager assetManager = mContext.getAssets();

		String imageFolder = "images/";
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		int width = metric.widthPixels;
		// 按屏幕宽度选择图片文件夹
		if (width < 720) {
			imageFolder += "h/";
		} else if (width < 1080) {
			imageFolder += "xh/";
		} else {
			imageFolder += "xxh/";
		}

		// Loads dmic000.png through dmic003.png into slots 0 to 3. Each file has its own try, so
		// one missing image leaves only that slot null.
		for (int i = 0; i <= 3; i++) {
			try {
				InputStream is = assetManager.open(imageFolder + "dmic00" + i + ".png");
				mDrawables[i] = Drawable.createFromStream(is, null);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// These four files share one try, so the first failed open skips the rest and leaves them
		// null.
		try {
			InputStream is = assetManager.open(imageFolder + "dialogbg.png");
			dialogBackground = Drawable.createFromStream(is, null);
			is.close();
			is = assetManager.open(imageFolder + "btn1.png");
			stopButtonBg = Drawable.createFromStream(is, null);
			is.close();
			is = assetManager.open(imageFolder + "btn2.png");
			cancelButtonBg = Drawable.createFromStream(is, null);
			is.close();
			is = assetManager.open(imageFolder + "btn3.png");
			confirmButtonBg = Drawable.createFromStream(is, null);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		root = new LinearLayout(mContext);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		container = new LinearLayout(mContext);
		container.setBackgroundDrawable(dialogBackground);
		container.setPadding(0, 0, 0, 0);
		container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);// bottom居中
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleText = new TextView(mContext);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleText.setMinHeight(50);
		titleText.setPadding(0, 17, 0, 0);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(17);
		titleText.setText("请说话");
		// The frame stacks the volume, progress and result layers on top of each other; visibility
		// changes decide which one is seen.
		contentFrame = new FrameLayout(mContext);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		volumeLayout = new LinearLayout(mContext);
		volumeLayout.setGravity(Gravity.CENTER);
		volumeLayout.setOrientation(LinearLayout.VERTICAL);

		volumeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		volumeImage = new ImageView(mContext);
		volumeImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		volumeImage.setImageDrawable(mDrawables[0]);
		// 把音量大小提示控件加入
		volumeLayout.addView(volumeImage);

		progressLayout = new LinearLayout(mContext);
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.setOrientation(LinearLayout.VERTICAL);

		progressLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(mContext);
		// Starts hidden, and neither show nor setState makes it visible.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 把圆形进度条加入
		progressLayout.addView(progressBar);

		resultLayout = new LinearLayout(mContext);
		resultLayout.setGravity(Gravity.CENTER_VERTICAL);
		resultLayout.setOrientation(LinearLayout.VERTICAL);

		resultLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		resultText = new TextView(mContext);
		resultText.setGravity(Gravity.CENTER);
		// Stays hidden until setState writes an error reason into it.
		resultText.setVisibility(View.INVISIBLE);
		resultText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		resultLayout.addView(resultText);

		// 添加提示信息布局
		tipLayout = new LinearLayout(mContext);
		tipLayout.setPadding(0, 0, 17, 0);
		tipLayout.setOrientation(LinearLayout.VERTICAL);
		tipLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		tipText = new TextView(mContext);
		tipText.setGravity(Gravity.RIGHT);
		tipText.setTextSize(10);
		tipText.setText("   语音技术由微信智能提供");
		tipText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tipLayout.addView(tipText);

		buttonLayout = new LinearLayout(mContext);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		stopButton = new Button(mContext);
		stopButton.setTextColor(Color.parseColor("#DEDFE0"));
		stopButton.setText("说完了");
		stopButton.setBackgroundDrawable(stopButtonBg);
		// A weight of 1 on both buttons splits the row's width equally between them.
		stopButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		cancelButton = new Button(mContext);
		cancelButton.setTextColor(Color.parseColor("#DEDFE0"));
		cancelButton.setText("取消");
		cancelButton.setBackgroundDrawable(cancelButtonBg);
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		buttonLayout.addView(stopButton);
		buttonLayout.addView(cancelButton);

		container.addView(titleText);
		contentFrame.addView(volumeLayout);
		contentFrame.addView(progressLayout);
		contentFrame.addView(resultLayout);

		container.addView(contentFrame);
		container.addView(tipLayout);
		container.addView(buttonLayout);
		root.addView(container);
	}

	public boolean isShowing() {
		// Reports false before the first show, because the dialog is created lazily there.
		return dialog != null ? dialog.isShowing() : false;
	}

	public void onDismiss() {
		// The dialog is closed only when cancel returns nonzero; on zero it stays open for the
		// Canceled record state to close it.
		int ret = -1 == this.mType ? VoiceRecognizer.shareInstance().cancel()
				: VoiceRecognizerGrammar.shareInstance().cancel();
		if (ret != 0) {
			dialog.dismiss();
		}
	}

	public int show() {
		return show(null, -1);
	}

	/**
	 * The first call creates the dialog. Later calls restore the listening layout that setState
	 * may have changed, but only if the dialog is hidden. Recognition starts either way.
	 * grammarType is used only in grammar mode, and the result is always 0.
	 */
	public int show(String grammarString, int grammarType) {
		// Always true after the constructor, since initPopupWindow builds the container
		// unconditionally.
		if (container != null) {
			if (dialog == null) {
				dialog = new Dialog(mContext, UZResourcesIDFinder.getResStyleID("MyDialog"));
				dialog.setContentView(root);
				// Not cancelable, so the back key cannot close it; only the buttons and recognizer
				// callbacks dismiss it.
				dialog.setCancelable(false);
				dialog.show();
			} else {
				// A dialog that is already showing keeps its current layout, yet recognition below
				// still starts again.
				if (!dialog.isShowing()) {
					volumeImage.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					resultText.setVisibility(View.INVISIBLE);
					stopButton.setVisibility(View.VISIBLE);
					cancelButton.setBackgroundDrawable(cancelButtonBg);
					cancelButton.setText("取消");
					titleText.setText("请说话");
					dialog.show();
				}
			}
		}
		if (-1 == this.mType)
			VoiceRecognizer.shareInstance().start();
		else {
			// An empty or null grammar never starts the recognizer and shows the empty-text reason
			// (-402) instead.
			if (grammarString != null && !grammarString.equals("")) {
				VoiceRecognizerGrammar.shareInstance().start(grammarString, grammarType);
			} else {
				setState(-402);
			}
		}
		return 0;
	}

	private void setState(int errorCode) {
		titleText.setText("无识别结果");
		String s = map.get(errorCode);
		// The network ranges are checked before the map lookup, so these codes never show a mapped
		// reason.
		if ((1 < errorCode && 200 > errorCode)
				|| (505 < errorCode && 1000 > errorCode)) {
			s = "网络错误";
		} else if (s == null) {
			s = "服务端错误";
		}
		// For example, 503 is outside both ranges and has no map entry, so the text becomes the
		// server-error reason followed by (503).
		resultText.setText("原因：" + s + "(" + errorCode + ")");
		resultText.setVisibility(View.VISIBLE);
		// Hides stop and turns cancel into a confirm button, whose click still runs the cancel
		// path above.
		stopButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(confirmButtonBg);
		cancelButton.setText("确定");
		volumeImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void onDestroy() {
		if (-1 == this.mType) {
			VoiceRecognizer.shareInstance().destroy();
		} else {
			VoiceRecognizerGrammar.shareInstance().destroy();
		}
	}

	@Override
	public void onGetError(int errorCode) {
		// The dialog is updated before the caller's listener runs.
		setState(errorCode);
		mListener.onGetError(errorCode);
	}

	@Override
	public void onGetResult(VoiceRecognizerResult result) {
		// The caller receives the result first, and then the dialog is dismissed.
		mListener.onGetResult(result);
		dialog.dismiss();
	}

	@Override
	public void onGetVoiceRecordState(VoiceRecordState voiceRecordState) {
		mListener.onGetVoiceRecordState(voiceRecordState);
		// Complete switches the title to the recognizing text and Canceling to the canceling text.
		// Canceled closes the dialog, which completes a cancel that returned zero.
		if (VoiceRecordState.Complete == voiceRecordState) {
			titleText.setText("识别中");
		} else if (VoiceRecordState.Canceling == voiceRecordState) {
			titleText.setText("取消中");
		} else if (VoiceRecordState.Canceled == voiceRecordState) {
			dialog.dismiss();
		}
	}

	@Override
	public void onVolumeChanged(int v) {
		// Levels 0 to 3 pick their own image and any higher level uses image 3, so a level of 7
		// shows the loudest image.
		if (4 > v) {
			volumeImage.setImageDrawable(mDrawables[v]);
		} else {
			volumeImage.setImageDrawable(mDrawables[3]);
		}
		mListener.onVolumeChanged(v);
	}

}

/*
 * Plays WeChat's side of the SDK: serialises a request or response into a Bundle and delivers it
 * to WXEntryActivity through the SDK's MMessageActV2 channel. It returns the activity after setup,
 * so callers can inspect it.
 */
package com.dorrobex.A6999270760613.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays WeChat's part: sends a request or response to the app's entry activity, as WeChat does. */
public class WeChat {

	public static WXEntryActivity send(BaseResp resp) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		return send(bundle);
	}

	public static WXEntryActivity send(BaseReq req) {
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		return send(bundle);
	}

	private static WXEntryActivity send(Bundle bundle) {
		Application app = RuntimeEnvironment.getApplication();
		// The sending context reports WeChat's package name, com.tencent.mm, so the message goes
		// out with WeChat as its sender.
		Context weChat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = bundle;
		MMessageActV2.send(weChat, args);
		// Robolectric records a started activity instead of launching it. So the intent is taken
		// back from the shadow application, given the wx_token_key extra, and used to build the
		// activity by hand.
		Intent intent = shadowOf(app).getNextStartedActivity();
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}
}

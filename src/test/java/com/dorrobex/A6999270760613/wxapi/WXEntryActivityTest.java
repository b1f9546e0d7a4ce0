package com.dorrobex.A6999270760613.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.RecordingModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Plays WeChat's part: sends the bundle to this app's entry activity, and opens it with that intent. */
	private WXEntryActivity openFromWeChat(Bundle bundle) {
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
		Intent intent = shadowOf(app).getNextStartedActivity();
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	private Intent openWithResponse(BaseResp resp) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		WXEntryActivity activity = openFromWeChat(bundle);
		assertTrue(activity.isFinishing());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		Intent broadcast = broadcasts.get(0);
		assertEquals(app.getPackageName() + ".weixinshare", broadcast.getAction());
		assertEquals(app.getPackageName(), broadcast.getPackage());
		assertEquals(resp.errCode, broadcast.getIntExtra("errCode", 99));
		assertEquals(resp.getType(), broadcast.getIntExtra("type", 0));
		assertEquals(resp.errStr, broadcast.getStringExtra("msg"));
		return broadcast;
	}

	@Test
	public void authResponseIsBroadcastWithItsCodeAndTheActivityFinishes() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "auth-code-1";

		Intent broadcast = openWithResponse(resp);

		assertEquals("auth-code-1", broadcast.getStringExtra("code"));
	}

	@Test
	public void miniProgramResponseIsBroadcastWithItsExtMsg() {
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		resp.errStr = "cancelled";
		resp.extMsg = "{\"from\":\"mini\"}";

		Intent broadcast = openWithResponse(resp);

		assertEquals("{\"from\":\"mini\"}", broadcast.getStringExtra("extMsg"));
	}

	@Test
	public void miniProgramMessageReachesTheScriptAsAppParams() throws Exception {
		RecordingModuleContext miniToApp = new RecordingModuleContext(app, "{}");
		UzWx.miniToApp = miniToApp;
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "page=home";
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(extend);
		Bundle bundle = new Bundle();
		req.toBundle(bundle);

		openFromWeChat(bundle);

		assertEquals(1, miniToApp.answers.size());
		assertEquals("page=home", miniToApp.answers.get(0).getString("app_params"));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}

/*
 * Drives WXEntryActivity through WeChat.send, once with each of two responses and once with a
 * request. A response must close the activity and be rebroadcast inside the app. A message from a
 * mini program must instead reach the script callback held in the static UzWx.miniToApp.
 */
package com.dorrobex.A6999270760613.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shared checks for any response: the activity finishes and exactly one broadcast goes out,
	 * named after the package plus ".weixinshare" and limited to this package, with errCode, type
	 * and msg copied from the response. The default values passed to the getters are not the
	 * values these responses carry, so a missing extra fails.
	 */
	private Intent openWithResponse(BaseResp resp) {
		WXEntryActivity activity = WeChat.send(resp);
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

	/**
	 * A cancelled mini program launch is still broadcast, with its errStr as msg and its extMsg
	 * passed on unchanged.
	 */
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
		// The callback must be in UzWx.miniToApp before the request arrives. The request's extInfo
		// is expected as that callback's app_params, and no broadcast may be sent for a request.
		RecordingModuleContext miniToApp = new RecordingModuleContext(app, "{}");
		UzWx.miniToApp = miniToApp;
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "page=home";
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(extend);

		WeChat.send(req);

		assertEquals(1, miniToApp.answers.size());
		assertEquals("page=home", miniToApp.answers.get(0).getString("app_params"));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}

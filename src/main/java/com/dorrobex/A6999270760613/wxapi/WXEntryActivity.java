/*
 * Receives callbacks from the WeChat open SDK and relays them to the rest of the app. On creation
 * and on each new intent, the intent goes to the SDK, which calls back onReq or onResp on this
 * object. A request that carries an app-extend message passes its extInfo, as "app_params", to a
 * callback held statically in UzWx. A response becomes a broadcast to this package with action
 * "<package>.weixinshare", after which the activity finishes.
 */
package com.dorrobex.A6999270760613.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	private static final String TAG = "WXEntryActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// api must be created here, because onNewIntent reuses it without a null check.
    	api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
		api.handleIntent(getIntent(), this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the latest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
    @Override
	public void onReq(BaseReq req) {
		if (req != null) {
			try {
				// A request of another type, or one whose media is not an app-extend object,
				// throws here and is dropped by the empty catch.
				ShowMessageFromWX.Req showMessage = (ShowMessageFromWX.Req) req;
				if (showMessage != null) {
					String appPara = ((WXAppExtendObject) showMessage.message.mediaObject).extInfo;
					JSONObject object = new JSONObject();
					object.put("app_params", appPara);
					// When no callback is stored, the message is dropped.
					if (UzWx.miniToApp != null) {
						UzWx.miniToApp.success(object, false);
					}
				}
			} catch (Exception e) {
			}
		}
	}
    
   	@Override
	public void onResp(BaseResp resp) {
		// 发送到微信请求的响应结果
		Intent intent = new Intent();
		// errCode, type and msg are always sent; code or extMsg are added only for the matching
		// response type.
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg", resp.errStr);
		// Each cast matches its type.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// 返回Code
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// 小程序
			intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
		}
		intent.setAction(getPackageName() + ".weixinshare");
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// The switch only logs the outcome; receivers get errCode itself.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.v(TAG, resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? "发送被拒绝"
					: "发送取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.v(TAG, "发送成功");
			break;
		default:
			Log.v(TAG, "发送返回");
			break;
		}
		// The activity finishes after every response, so it never stays on screen.
		finish();
	}
}

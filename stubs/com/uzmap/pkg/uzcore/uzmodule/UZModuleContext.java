/*
 * Stand-in for the web engine's script call: the page's context and the call's JSON parameters.
 * success() hands the answer to the script's callback; here that callback prints it on standard
 * output, one line a call (a test may override it to collect the answers).
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {

	private final Context mContext;
	private final JSONObject mParams;

	public UZModuleContext(Context context, JSONObject params) {
		mContext = context;
		mParams = params;
	}

	public Context getContext() {
		return mContext;
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public String optString(String name, String fallback) {
		return mParams.optString(name, fallback);
	}

	public double optDouble(String name) {
		return mParams.optDouble(name);
	}

	public double optDouble(String name, double fallback) {
		return mParams.optDouble(name, fallback);
	}

	public int optInt(String name, int fallback) {
		return mParams.optInt(name, fallback);
	}

	/** delete: whether the script's callback is dropped after this answer. */
	public void success(JSONObject ret, boolean delete) {
		System.out.println(ret);
	}
}

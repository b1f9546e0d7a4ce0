/*
 * Stand-in for the web engine's entry point: puts the engine's page, a new UZWebView, into the
 * activity as its content.
 */
package com.uzmap.pkg;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;

public class Ss {

	public static void b(Activity activity) {
		activity.setContentView(new UZWebView(activity));
	}
}

/*
 * Stand-in for the app's web engine page (the engine itself is not part of this project): a plain
 * WebView on the page's context. Creating one starts the engine on that page, so it hands the app's
 * context to UZResourcesIDFinder.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

	public UZWebView(Context context) {
		super(context);
		UZResourcesIDFinder.init(context.getApplicationContext());
	}
}

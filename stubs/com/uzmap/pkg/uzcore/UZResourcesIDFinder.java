/*
 * Stand-in for the web engine's resource finder: looks resources up by name in the app's own
 * resources, with the app context that the engine (UZWebView) hands it when it starts.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

	private static Context sContext;

	static void init(Context context) {
		sContext = context;
	}

	/** The id of the app's style with this name, 0 when there is none. */
	public static int getResStyleID(String name) {
		return sContext.getResources().getIdentifier(name, "style", sContext.getPackageName());
	}
}

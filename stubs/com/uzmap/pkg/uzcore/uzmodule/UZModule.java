/*
 * Stand-in for the web engine's module base class: a script module created with the page's web
 * view, holding the page's context and resolving the engine's fs:// paths.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

	private static final String FS_SCHEME = "fs://";

	protected Context mContext;

	public UZModule(UZWebView webView) {
		mContext = webView.getContext();
	}

	public Context context() {
		return mContext;
	}

	/** fs://x becomes x under the app's external files folder; other paths stay as they are. */
	public String makeRealPath(String path) {
		if (path == null || !path.startsWith(FS_SCHEME)) {
			return path;
		}
		File root = mContext.getExternalFilesDir(null);
		return new File(root, path.substring(FS_SCHEME.length())).getPath();
	}
}

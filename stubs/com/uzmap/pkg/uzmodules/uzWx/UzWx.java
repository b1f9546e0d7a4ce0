/*
 * Stand-in for the web engine's WeChat module: only the script callback for mini program launches,
 * which a script call outside this project registers.
 */
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {

	public static UZModuleContext miniToApp;
}

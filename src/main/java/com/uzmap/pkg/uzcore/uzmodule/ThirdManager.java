/*
 * Static entry points that hand a named script to ScriptInjector.append; the two-argument form
 * passes false for both flags.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.evdavex.core.inject.ScriptInjector;

public class ThirdManager {
	
	public static final void appendJS(String name, String script, boolean fixedV3, boolean justLoadForStart) {
		ScriptInjector.append(name, script, fixedV3, justLoadForStart);
	}
	
	public static final void appendJS(String name, String script) {
		ScriptInjector.append(name, script, false, false);
	}
}

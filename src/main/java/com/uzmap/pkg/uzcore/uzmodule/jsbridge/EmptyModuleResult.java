/*
 * A ModuleResult subclass whose constructors each pass their value straight to the matching
 * ModuleResult constructor, plus one shared instance holding no value.
 */
package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

import org.json.JSONArray;
import org.json.JSONObject;

class EmptyModuleResult extends ModuleResult {

    /**
     * Built once when the class loads. empty() hands back this same object every time, so it
     * should not be changed by callers.
     */
    private static final EmptyModuleResult EMPTY = new EmptyModuleResult();

	public EmptyModuleResult() {
		super();
	}

	public EmptyModuleResult(int value) {
		super(value);
	}

	public EmptyModuleResult(long value) {
		super(value);
	}

	public EmptyModuleResult(boolean value) {
		super(value);
	}

	public EmptyModuleResult(String value) {
		super(value);
	}

	public EmptyModuleResult(JSONObject value) {
		super(value);
	}

	public EmptyModuleResult(JSONArray value) {
		super(value);
	}

	public EmptyModuleResult(Object value) {
		super(value);
	}

    public static EmptyModuleResult empty() {
        return EMPTY;
    }
}

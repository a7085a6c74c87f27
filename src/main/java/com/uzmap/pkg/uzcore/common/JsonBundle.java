/*
 * Index-based read access to a JSON array, with object elements returned as module arguments.
 */
package com.uzmap.pkg.uzcore.common;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

public interface JsonBundle {

	long getLong(int index);

	String getString(int index);

	String optString(int index, String fallback);

	ModuleArgument getJSONContext(int index);

	int length();

}

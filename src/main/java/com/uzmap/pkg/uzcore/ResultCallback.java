/*
 * Callback that receives a request code, a result code, a data string and the name of its source.
 */
package com.uzmap.pkg.uzcore;

public interface ResultCallback {
	
	void onResult(int requestCode, int resultCode, String data, final String from);
	
}

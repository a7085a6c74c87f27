/*
 * Callback for receiving a delivered message's content as a string.
 */
package com.uzmap.pkg.uzsocket.api;

public interface UPnsListener {
	
	public void onMessage(String content);
}

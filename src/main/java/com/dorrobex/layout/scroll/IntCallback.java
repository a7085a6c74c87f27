/*
 * Callback that receives a single int through onValue.
 */
package com.dorrobex.layout.scroll;

interface IntCallback {
	
	public void onValue(int totalLength);
	
}

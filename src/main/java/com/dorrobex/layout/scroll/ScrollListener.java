/*
 * Receives scroll start, end and cancel events and per-axis scroll deltas.
 */
package com.dorrobex.layout.scroll;

interface ScrollListener {

	public void onStart();
	
	public void onEnd();
	
	public void onCancel();
	
	public void onScrollY(int dy);
	
	public void onScrollX(int dx);
	
}

package com.uzmap.pkg.uzsocket.service;

public final class PnsAction {
	
	/** The action of every intent that starts UPnsService. */
	public static final String ACTION = "com.uzmap.pkg.uzsocket.action.PNS";
	
}

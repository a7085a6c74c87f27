/*
 * Exposes an Android Handler and a Volley RequestQueue through two getters.
 */
package com.evdavex.app.cache;

import android.os.Handler;

import com.android.volley.RequestQueue;

interface HandlerHolder {

	Handler getHandler();
	
	RequestQueue getDispatcher();
}

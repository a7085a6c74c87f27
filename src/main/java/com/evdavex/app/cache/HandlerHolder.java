package com.evdavex.app.cache;

import android.os.Handler;

import com.evdavex.app.net.RequestQueue;

/**
 * Supplies the Handler and RequestQueue an implementer works with.
 */
interface HandlerHolder {

	Handler getHandler();
	
	RequestQueue getDispatcher();
}

package com.evdavex.net.auth;

import com.evdavex.app.net.RequestBase;
import com.evdavex.app.net.HttpResponseException;
import com.android.volley.VolleyLog;

/**
 * 301 and 302 responses are only traced instead of going through
 * the default response handling.
 */
public class RedirectingRequest extends RequestBase {
	
	private int timeoutMillis;
	
	@Override
	public void handleResponse(HttpResponseException rsp)
			throws HttpResponseException {
		if (rsp != null && rsp.response != null) {
			int code = rsp.response.statusCode;
			// Other codes, including other 3xx statuses, still go to the default handling.
			if (code == 301 || code == 302) {
				VolleyLog.d("onRedirectResponse: %s", rsp);
				return;
			}
		}
		super.handleResponse(rsp);
	}
	

	/**
	 * The value is given in seconds.
	 */
	public void setTimeoutMillis(int timeoutMillis) {
		// Converts seconds to milliseconds, e.g. 15 becomes 15000.
		this.timeoutMillis = timeoutMillis * 1000;
	}

	@Override
	public int getTimeoutMillis() {
		// Zero or negative values fall back to 30000 ms, i.e. 30 seconds.
		return timeoutMillis > 0 ? timeoutMillis : 30000;
	}

}

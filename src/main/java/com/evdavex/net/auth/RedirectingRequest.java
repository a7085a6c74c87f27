package com.evdavex.net.auth;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * 301 and 302 responses are only traced instead of going through
 * the default response handling.
 */
public class RedirectingRequest extends DefaultRetryPolicy {
	
	private int timeoutMillis;
	
	@Override
	public void retry(VolleyError rsp)
			throws VolleyError {
		if (rsp != null && rsp.networkResponse != null) {
			int code = rsp.networkResponse.statusCode;
			// Other codes, including other 3xx statuses, still go to the default handling.
			if (code == 301 || code == 302) {
				VolleyLog.d("onRedirectResponse: %s", rsp);
				return;
			}
		}
		super.retry(rsp);
	}
	

	/**
	 * The value is given in seconds.
	 */
	public void setTimeoutMillis(int timeoutMillis) {
		// Converts seconds to milliseconds, e.g. 15 becomes 15000.
		this.timeoutMillis = timeoutMillis * 1000;
	}

	@Override
	public int getCurrentTimeout() {
		// Zero or negative values fall back to 30000 ms, i.e. 30 seconds.
		return timeoutMillis > 0 ? timeoutMillis : 30000;
	}

}

/*
 * Sends one authentication request and turns its JSON reply into a single listener result. verify
 * builds a request to the URL held in the app info's extra field, attaches any token saved under
 * "ac_token", marks the verifier running (which fires onStart) and sends it. The reply callback
 * clears the flag and hands the reply to handleResult, which walks a chain of checks and calls
 * onResult once with an ok flag, an extra value and a message.
 */
package com.evdavex.auth;

import com.evdavex.core.DeviceAndAppInfo;
import com.evdavex.core.LogUtil;
import com.evdavex.update.model.UpdateParser;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import org.json.JSONObject;

public class AuthVerifier {

	private AuthPendingSource listener;

	public void setListener(AuthPendingSource authListener) {
		listener = authListener;
	}

	private boolean running;

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Only the switch to true notifies the listener; clearing the flag when a reply arrives is
	 * silent.
	 */
	private final void setRunning(boolean value) {
		this.running = value;
		if (running && listener != null) {
			listener.onStart();
		}
	}

	public void verify(DeviceAndAppInfo params) {
		String appId = params.getAppId();
		String url = params.getExtraInfo();
		RequestParam para = RequestParam.builder(appId);
		para.setUrl(url);
		para.setMethod(1);
		para.setEscape(false);
		// A token saved from an earlier reply is sent back with this request, so a server-issued
		// token carries across calls.
		String token = PreferenceStore.getInstance().getString("ac_token", null);
		if (token != null) {
			para.setRqValue("accessToken", token);
		}
		setRunning(true);
		Request request = HttpParams.toRequest(para,
				APICloudHttpClient.instance());
		request.addCallback(new RequestCallback() {

			@Override
			public void onFinish(HttpResult result) {
				setRunning(false);
				if (result.success()) {
					LogUtil.log("MSM Verification ok! result: " + result);
				} else {
					LogUtil.log("MSM Verification faild! result: " + result);
				}
				handleResult(result);
			}

		});
		APICloudHttpClient.instance().request(request);
	}

	private void handleResult(HttpResult result) {
		if (!result.success()) {
			notifyListener(false, null, "认证失败，网络或服务器错误!");
			return;
		}
		JSONObject resultObj = UpdateParser.parseJson(result.data);
		if (resultObj == null) {
			notifyListener(false, null, "认证失败，网络或服务器错误!");
			return;
		}
		int status = resultObj.optInt("status");
		if (status == 0) {
			notifyListener(false, null, "验证失败，服务器错误");
			return;
		}
		JSONObject data = resultObj.optJSONObject("result");
		if (data == null) {
			notifyListener(false, null, "验证失败，服务器错误");
			return;
		}
		int authStatus = data.optInt("authStatus", 0);
		int authType = data.optInt("authType", 0);
		if (authType == 0) {
			notifyListener(true, null, "");
			return;
		}
		// Reached only when authType is nonzero, so a reply with authType 0 never changes the
		// saved token; an empty token is not saved either.
		String accessToken = data.optString("accessToken", null);
		if (!LogUtil.isEmpty(accessToken)) {
			PreferenceStore.getInstance().putString("ac_token", accessToken);
		}
		// The extra argument tells the caller what comes next: null for authType 0, an empty
		// string when authStatus is 1, or the page URL for any other authStatus with pageurl
		// present; e.g. authStatus 2 with pageurl set gives onResult(true, url, "").
		if (1 == authStatus) {
			notifyListener(true, "", "");
		} else {
			String url = data.optString("pageurl");
			if (LogUtil.isEmpty(url)) {
				notifyListener(false, null, "验证失败，服务器错误");
			} else {
				notifyListener(true, url, "");
			}
		}
	}

	private void notifyListener(boolean ok, String extra, String msg) {
		if (listener == null) {
			return;
		}
		listener.onResult(ok, extra, msg);
	}

}

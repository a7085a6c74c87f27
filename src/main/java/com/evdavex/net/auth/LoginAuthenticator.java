/*
 * Gets credentials for java.net from a callback on the main looper while the asking thread blocks.
 * requestCredentials posts a message with a PendingAuth, the site and the prompt, then waits on
 * this object's monitor. The handler runs the callback, and once the PendingAuth is both released
 * and marked ready it notifies, letting the thread read the stored username and password.
 */
package com.evdavex.net.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyLog;

import com.evdavex.util.StringUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Installed as the default java.net.Authenticator.
 * Each authentication request is forwarded to the callback on the main thread,
 * while the requesting thread waits until the PendingAuth passed to the
 * callback is released.
 */
public class LoginAuthenticator extends Authenticator {
	
	private final Handler handler;
	
	private CredentialCallback callback;
	
	private static LoginAuthenticator instance;
	
	
	public static interface CredentialCallback {
		boolean onAuthRequest(String siteUrl, String authPrompt, PendingAuth auth);
	}
	
	private LoginAuthenticator(final Context context) {
		super();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				final PendingAuth pending = (PendingAuth) msg.obj;
				String accountName = msg.getData().getString("acount");
		        String site = msg.getData().getString("url");
				// Lets have the rest on the UI thread.
				boolean authrequest = callback.onAuthRequest(site, accountName, pending);
				// A false return means the callback will supply nothing, so the waiter is released
				// at once.
				if (!authrequest) {
					pending.release();
				}
				// Only after markReady does a release become a notify; an earlier release was
				// deferred and is sent here.
				pending.markReady();
			}
		};
	}
	
	/**
	 * Creates one shared instance on the first call and sets it as the default on every call.
	 */
	public static final void install(Context context) {
		if (instance == null) {
			instance = new LoginAuthenticator(context);
		}
		setDefault(instance);
	}
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		VolleyLog.d("getPasswordAuthentication: %s", this);

		String site = getRequestingSite() != null ? getRequestingSite().toString() : null;
		if (site == null) {
			return null;//If we don't have a site, we can't do anything anyway.
		}
		
		PendingAuth auth = requestCredentials(site, getRequestingPrompt());
		String username = auth != null ? auth.getUsername() : null;
		String password = auth != null ? auth.getPassword() : null;
		
		// A null or empty username or password, including a null PendingAuth when no callback is
		// set, returns null, so no credentials are given.
		if (StringUtils.isEmpty((CharSequence) username) || StringUtils.isEmpty((CharSequence) password)) {
			return null;
		} else {
			return new PasswordAuthentication(username, password.toCharArray());
		}
	}
	
	/**
	 * Blocking request for credentials.
	 */
	private PendingAuth requestCredentials(String siteUrl, String accoutName) {
		if (callback == null) {
			return null;
		}

		final PendingAuth pending = new PendingAuth(LoginAuthenticator.this);
		Message msg = handler.obtainMessage(0, pending);
		
		msg.getData().putString("url", siteUrl);
		msg.getData().putString("acount", accoutName);
		// Sending inside the lock means the handler's notify, which also locks this object, cannot
		// run before wait has started.
		synchronized (this) {
			handler.sendMessage(msg);
			try {
				this.wait();
				
			} catch (InterruptedException ie) {
				Log.e("ldx", "Caught exception while waiting for authentication");
				Log.e("ldx", Log.getStackTraceString(ie));
				Thread.currentThread().interrupt();
			}
		}
		return pending;
	}

	
	

}

/*
 * Answers a page's request for a TLS client certificate. When the app is not in the foreground it
 * ignores the request. It also stops if ClientCertTask.proceedIfKnownHost reports it handled the
 * request. Otherwise it lets the user pick a key from the system key chain and hands the chosen
 * alias to a ClientCertTask.
 */
package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.ActivityTracker;
import com.uzmap.pkg.uzcore.web.ClientCertTask;

public class ClientCertWebViewClient extends ContentInterceptClient {

	ClientCertWebViewClient(Activity activity, boolean debug, String rootPath) {
		super(activity, debug, rootPath);
	}

	@Override
	public void onReceivedClientCertRequest(WebView view,
			final ClientCertRequest request) {
		// A request that arrives while the app is not in the foreground is ignored without showing
		// the chooser.
		boolean inForeground = ActivityTracker.getInstance().isInForeground();
		if (!inForeground) {
			request.ignore();
			return;
		}
		boolean handled = ClientCertTask.proceedIfKnownHost(request);
		if (handled) {
			return;
		}
		KeyChainAliasCallback callback = new KeyChainAliasCallback() {
			@Override
			public void alias(String alias) {
				// A null alias means no key was chosen, so the request is cancelled.
				if (alias == null) {
					request.cancel();
					return;
				}

				new ClientCertTask(host.getActivity().getApplicationContext(),
						request, alias).execute();
			}
		};
		// The request's key types, issuers, host and port narrow the chooser, and the null
		// argument preselects no alias.
		KeyChain.choosePrivateKeyAlias(host.getActivity(), callback,
				request.getKeyTypes(), request.getPrincipals(),
				request.getHost(), request.getPort(), null);
	}
}

/*
 * Answers a WebView client-certificate request in one of two ways. It can answer at once from a
 * key entry stored for the request's host. Or, for a chosen KeyChain alias, it loads the private
 * key and chain on a background thread and then either proceeds with them or ignores the request.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import com.uzmap.pkg.device.KeyStoreHelper;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public final class ClientCertTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final ClientCertRequest request;
    private final String alias;

    /**
     * Returns true only when an entry exists for the request's host and the request was proceeded
     * with it. On false the request is still unanswered and the caller must handle it.
     */
    public static boolean proceedIfKnownHost(final ClientCertRequest request) {
        KeyStoreHelper.PrivateKeyChain result = KeyStoreHelper.getPrivateKeyEntry(request.getHost());
        if (result != null) {
            request.proceed(result.privateKey, result.certificateChain);
            return true;
        }
        return false;
    }

    public ClientCertTask(Context context, ClientCertRequest request, String alias) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.alias = alias;
    }

    protected Void loadAndProceed(Void... params) {
        PrivateKey key;
        X509Certificate[] chain;
        try {
            key = KeyChain.getPrivateKey(context, alias);
            chain = KeyChain.getCertificateChain(context, alias);
        } catch (InterruptedException e) {
            request.ignore();
            return null;
        } catch (KeyChainException e) {
            request.ignore();
            return null;
        }
        request.proceed(key, chain);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadAndProceed(params);
    }

}

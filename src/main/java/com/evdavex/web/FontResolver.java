/*
 * Reads a font request's bytes through a shared byte cache and wraps them as text. Decryption is
 * requested only when the resolver is enabled and the decoded URL passes the encoded-string check.
 * getFonts exposes the shared FontCache table.
 */
package com.evdavex.web;

import android.content.Context;
import android.graphics.Typeface;

import com.uzmap.pkg.frame.AppInit;
import com.uzmap.pkg.uzcore.security.CipherUtil;
import com.uzmap.pkg.uzcore.security.FileUrls;
import com.uzmap.pkg.uzcore.webview.ByteCacheLoader;

import java.util.Map;

public class FontResolver {

    private boolean enabled = false;

    public FontResolver(Context context) {
        init(context);
    }

    public FontResolver init(Context context) {
        return this;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String encode(String url) {
        return FileUrls.toFileUrl(url);
    }

    public final EncodedText load(FontRequest file) {
        String url = encode(file.toString());
        boolean needsDecrypt = enabled;
        if (needsDecrypt) {
            needsDecrypt = CipherUtil.isEncodedString(CipherUtil.decodeString(url));
        }
        // The last flag is true while app initialization is not yet ready; null bytes mean nothing
        // was loaded, and load then returns null.
        final byte[] bytes = ByteCacheLoader.loadBytes(url, needsDecrypt, !AppInit.isReady());
        if (bytes != null) {
            // Bytes are decoded with the platform default charset.
            return new EncodedText(new String(bytes));
        }
        return null;
    }

    public Map<String, Typeface> getFonts() {
        return FontCache.getFonts();
    }
}

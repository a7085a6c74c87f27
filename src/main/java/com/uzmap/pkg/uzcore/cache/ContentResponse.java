package com.uzmap.pkg.uzcore.cache;

import android.webkit.WebResourceResponse;

/**
 * A local file served to a page in place of a network or file load.
 */
public class ContentResponse extends WebResourceResponse {

    public ContentResponse(String mimeType, ContentData data) {
        super(mimeType, "UTF-8", data);
    }
}

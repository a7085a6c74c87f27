/*
 * Answers WebView resource requests. WebShare gets the first chance; after that, requests are
 * handled here only while interceptEnabled is set. The URL is decoded with CipherUtil, and the
 * result decides which of two loaders serves it. Both loaders build a ContentResponse only for
 * URLs that start with "contents:" and otherwise return null.
 */
package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavex.core.util.TextCodec;
import com.evdavex.sdk.WebShare;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.security.CipherUtil;
import com.uzmap.pkg.uzcore.security.FileUrls;
import com.uzmap.pkg.uzcore.cache.ContentData;
import com.uzmap.pkg.uzcore.cache.ContentResponse;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class ContentInterceptClient extends BaseWebClient {

	ContentInterceptClient(Activity context, boolean preloadSdk, String id) {
		super(context, preloadSdk, id);
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		WebResourceResponse resp;
		// A non-null response from WebShare is returned before any other handling.
		resp = WebShare.shouldInterceptRequest(webView, url);
		if (resp != null) {
			return resp;
		}
		
		if (!interceptEnabled) {
			return super.shouldInterceptRequest(webView, url);
		}
		
		String rawPath = CipherUtil.decodeString(url);
		// In this branch a null result is returned as is, while the other branch falls back to the
		// base class.
		if (!CipherUtil.isEncodedString(rawPath)) {
			resp = buildResponseForPath(url, rawPath);
		} else {
			resp = buildLocalResponse(url, rawPath);
			if (resp == null) {
				resp = super.shouldInterceptRequest(webView, url);
			}
		}
		
		return resp;
	}

	protected WebResourceResponse buildLocalResponse(String url, String path) {
		if (url.startsWith("contents:")) {
			String mimeType = TextCodec.getMimeType(path);
			// The bytes are read from the URL turned into a file URL, not from the decoded path.
			String filePath = FileUrls.toFileUrl(url);
			byte[] data = ByteCacheLoader.loadBytes(filePath, true, true);
			if (data != null) {
				ContentData ds = new ContentData(data, filePath);
				return new ContentResponse(mimeType, ds);
			}
		}
		return null;
	}

	protected WebResourceResponse buildResponseForPath(String url, String path) {
		if (url.startsWith("contents:")) {
			// Resolved without widget info. The decoded path supplies only the MIME type.
			String realPath = UrlResolver.resolveUrl(url, (UZWidgetInfo) null);
			String mimeType = TextCodec.getMimeType(path);
			byte[] data = ByteCacheLoader.loadBytes(realPath, false, true);
			// Missing or zero-length data gives null, so no empty response is built.
			int length = data != null ? data.length : 0;
			if (length <= 0) {
				return null;
			}
			ContentData ds = new ContentData(data, realPath);
			return new ContentResponse(mimeType, ds);
		}
		return null;
	}
}

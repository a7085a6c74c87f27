/*
 * Builds small HTML pages shown in place of content that could not be loaded, and shortens web
 * console messages. Each page is a full UTF-8 document with a fixed mobile viewport and centred
 * text pushed 200px down. The not-found page adds a footer that calls api.closeWin() when tapped.
 * formatConsoleMessage turns a console message's source into a short file label and appends it
 * with the line number.
 */
package com.uzmap.pkg.uzcore.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.URLUtil;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.web.BaseWebView;

public class ErrorPageBuilder {
	public static String buildNotFoundPage(String url) {
		// The label names what was missing: "null url" for empty input, the host for anything
		// starting with http (the raw url if parsing throws), and otherwise the file name guessed
		// from the url.
		String s = null;
		if (StringUtils.isEmpty(url)) {
			s = "null url";
		} else if (url.startsWith("http")) {
			try {
				Uri uri = Uri.parse(url);
				s = uri.getHost();
			} catch (Exception e) {
				s = url;
			}
		} else {
			s = URLUtil.guessFileName(url, null, BaseWebView.defaultMimeType);
		}
		String body = "Error! Can Not Find File: <br><br>" + s + "<br><br>";
		String footer = "Close This Window";
		// One value serves as the CSS class with the highlight colour and as the tapmode value, so
		// the two always match.
		final String footerClass = "active";
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE HTML> ");
		html.append("<html>");
		html.append("<head>");
		html.append("<meta charset='UTF-8' />");
		html.append("<meta name='viewport' content='initial-scale=1.0,user-scalable=0,width=device-width' />");
		html.append("<style>.");
		html.append(footerClass);
		html.append(" {");
		html.append("background-color:rgb(200,90,50);}</style>");
		html.append("</head>");
		html.append("<body style='text-align:center;'>");
		html.append("<div style='margin-top:200px;font-size:20px;'>");
		html.append(body);
		html.append("</div>");
		html.append("<br><br><br>");
		html.append("<div style='text-align:center;padding:10px;font-size:20px;' tapmode='");
		html.append(footerClass);
		html.append("' onclick='api.closeWin()'>");
		html.append(footer);
		html.append("</div>");
		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}

	public static String buildProjectMissingPage(String id, boolean external,
			boolean hasStoragePerm) {
		// The storage-permission message takes precedence; otherwise external picks the message
		// that mentions WiFi or USB sync, and the default covers the rest. The id is inserted as
		// given.
		String s = "调试路径下未找到ID为" + id + "的项目，请进行真机同步后重试";
		if (!hasStoragePerm) {
			s = "无存储权限，请在系统设置中为本APP开启存储权限后重试";
		} else if (external) {
			s = "调试路径下未找到ID为" + id + "的项目，请通过WiFi或者USB进行真机同步后重试";
		}
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE HTML>");
		html.append("<html style='margin:0px;padding:0px;'>");
		html.append("<head>");
		html.append("<meta charset='UTF-8' />");
		html.append("<meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' />");
		html.append("</head>");
		html.append("<body style='margin:0px;padding:0px;text-align:center;'>");
		html.append("<div style='margin-top:200px;padding:10px;font-size:20px;'>");
		html.append(s);
		html.append("</div>");
		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}

	public static String formatConsoleMessage(ConsoleMessage consoleMessage) {
		String sourceId = consoleMessage.sourceId();
		String shortFile = null;
		if (StringUtils.isEmpty(sourceId)) {
			shortFile = "JsRuntime";
		} else {
			String http = UrlResolver.resolveUrl(sourceId, null);
			shortFile = URLUtil
					.guessFileName(http, null, BaseWebView.defaultMimeType);
			// guessFileName gives a name starting with download when the url yields no usable file
			// name, so a better label is chosen: the host for http(s), the path for file, else the
			// whole resolved url.
			if (shortFile.startsWith("download")) { // not a normal file
				Uri uri = Uri.parse(http);
				String scheme = uri.getScheme();
				if (scheme != null && scheme.startsWith("http")) {
					shortFile = uri.getHost();
				} else if (scheme != null && scheme.startsWith("file")) {
					shortFile = uri.getPath();
				} else {
					shortFile = http;
				}
			}
		}
		String msg = consoleMessage.message();
		if (msg.contains(" at ")) {
			return msg;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(msg);
		builder.append(" at ");
		builder.append(shortFile);
		builder.append(':');
		builder.append(consoleMessage.lineNumber());
		return builder.toString();
	}

	/**
	 * Uses the same layout as the project-missing page; body goes in as markup, so it may contain
	 * tags.
	 */
	public static String wrapInHtml(String body) {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE HTML>");
		html.append("<html style='margin:0px;padding:0px;'>");
		html.append("<head>");
		html.append("<meta charset='UTF-8' />");
		html.append("<meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' />");
		html.append("</head>");
		html.append("<body style='margin:0px;padding:0px;text-align:center;'>");
		html.append("<div style='margin-top:200px;padding:10px;font-size:20px;'>");
		html.append(body);
		html.append("</div>");
		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}
}

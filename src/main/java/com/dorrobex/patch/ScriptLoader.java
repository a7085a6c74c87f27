/*
 * Assembles the ordered name-to-source map a page starts from. The engine script is decoded from a
 * local asset and cached for the process, the ApiScript.getApiJs text goes under "$api.js", and
 * the page script is read over HTTP or from a file or asset. loadScripts throws only when neither
 * of the first two is available; a page script that cannot be read is left out.
 */
package com.dorrobex.patch;

import com.dorrobex.image.ImageLoader;
import com.evdavex.crypto.SecretCodec;
import com.evdavex.crypto.StringDecryptor;
import com.evdavex.core.script.ApiScript;
import com.evdavex.util.IoUtils;
import com.evdavex.util.PathUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScriptLoader {
	// main scriptJs路径
	private String scriptUrl;
	private boolean fromLocal = true;

	/**
	 * Static, so the decode runs once per process; a failed decode leaves this null and is retried
	 * on the next loadScripts.
	 */
	private static String cachedAvmScript = null;
	private static final String encodedPath = StringDecryptor.decrypt(//
			"YXZtLm1pbi5qcy5zZWM=");

	public ScriptLoader(String scriptUrl) {
		this.scriptUrl = scriptUrl;
		this.scriptUrl = this.scriptUrl.replaceFirst("contents:", "file:");
	}

	public final Map<String, String> loadScripts() {
		// 有序
		LinkedHashMap<String, String> scripts = new LinkedHashMap<String, String>();
		// read from local asset..
		loadLocalAvm();
		if (cachedAvmScript != null) {
			scripts.put("avm.js", cachedAvmScript);
		}
		String apiCloudJs = ApiScript.getApiJs();
		if (apiCloudJs != null) {
			scripts.put("$api.js", apiCloudJs);
		}

		// check local avm engine
		if (scripts.isEmpty()) {
			throw new RuntimeException("Could not load avm.js file from local!");
		}

		if (scriptUrl != null) {
			String absolutePath = normalizeUrl(scriptUrl);
			// read script from url or filePath
			String source = readScriptSource(absolutePath);
			if (source != null) {
				scripts.put(shortKey(absolutePath), source);
			}
		}
		// 组装完毕
		if (scripts.size() < 2) {
			fromLocal = true;
		}
		return scripts;
	}

	/**
	 * HTTP addresses are fetched with a blocking request, and anything else is read through
	 * ImageLoader.readText; every exception maps to null.
	 */
	private static String readScriptSource(String scriptUlr) {
		try {
			if (PathUtil.isHttpUrl(scriptUlr)) {
				return fetchScript(scriptUlr);
			}
			return ImageLoader.readText(scriptUlr);
		} catch (Exception e) {
			return null;
		}
	}

	private static String decodeScript(String weakSign) {
		// read from local asset..
		byte[] bytes = IoUtils.readBytes(weakSign);
		if (bytes == null) {
			return null;
		}
		return SecretCodec.decryptToString(bytes);
	}

	private static String fetchScript(String url) {
		try {
			return UrlFetcher.readText(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getScriptUrl() {
		return scriptUrl;
	}

	private static String normalizeUrl(String resolved) {
		try {
			if (!PathUtil.isAbsolute(resolved)) {
				resolved = "file:///android_asset/" + resolved;
			}
			URI uri = new URI(resolved);
			uri = uri.normalize();
			return uri.toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String shortKey(String absolutePath) {
		// 取路径最后两段作为key
		try {
			String[] urls = absolutePath.split(File.separator);
			if (urls == null || urls.length == 0) {
				return absolutePath;
			} else if (urls.length <= 2) {
				return urls[0] + (2 == urls.length ? (File.separator + urls[1])
						: "");
			}
			return urls[urls.length - 2] + File.separator
					+ urls[urls.length - 1];
		} catch (Exception e) {
			return absolutePath;
		}
	}

	private static void loadLocalAvm() {
		if (cachedAvmScript != null) {
			return;
		}
		// decode from urlString
		final String urlString = "dist/" + encodedPath;
		String avmFilePath = normalizeUrl(urlString);
		cachedAvmScript = decodeScript(avmFilePath);
	}

}

package com.dorrobex.script;

import android.content.Context;

import com.evdavex.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Reads the text of a script resource from an asset or file URL.<br>
 * <br>
 * The given path is resolved to a URL first. Returns null if the URL is of
 * another kind or the resource cannot be read.
 * 
 */
public class ResourceLoader {

	private Context context;
	private SourceResolver resolver;

	public ResourceLoader(Context context, SourceResolver resolver) {
		this.context = context;
		this.resolver = resolver;
	}

	/**
	 * The asset prefix is tested first because asset URLs also start with "file:". Read failures
	 * and other schemes give null. Errors from the resolver are not caught here.
	 */
	public String loadSource(String path) {
		String uriString = resolveUri(path).toString();
		String source = null;
		try {
			if (uriString.startsWith("file:///android_asset/")) {
				source = readAssetUri(uriString);
			} else if (uriString.startsWith("file:")) {
				source = readFileUri(uriString);
			}
		} catch (Exception e) {
			source = null;
		}
		return source;
	}

	private String readFileUri(String uriString) {
		try {
			// Any failure is wrapped unchecked, and loadSource turns it into null.
			File file = new File(new URI(uriString));
			FileInputStream stream = new FileInputStream(file);
			try {
				return IoUtils.streamToString(stream);
			} finally {
				IoUtils.closeQuietly(stream);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String resolveUri(String path) {
		return resolver.resolve(path);
	}

	private String readAssetUri(String uriString) throws IOException {
		String assetPath = URI.create(uriString.replaceFirst("file:///android_asset/", "")).normalize().toString();
		InputStream stream = context.getAssets().open(assetPath);
		try {
			return IoUtils.streamToString(stream);
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}

}

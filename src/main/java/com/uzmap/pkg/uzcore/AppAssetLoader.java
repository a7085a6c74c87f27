/*
 * Reads files packaged in the app's assets and turns them into a key store, a module registry or
 * decrypted text. Every public loader goes through readAssetBytes, which opens the entry with
 * openAsset, reads it fully and closes the stream. A failure there is logged and becomes an empty
 * array, so callers never get null bytes. The asset names are resolved through StringDecryptor
 * once, when the class loads, and are shared by every call.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.crypto.SecretCodec;
import com.evdavex.crypto.StringDecryptor;
import com.evdavex.log.DebugLog;
import com.evdavex.util.IoUtils;
import com.uzmap.pkg.uzcore.security.KeyXmlStore;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;

import java.io.Closeable;
import java.io.InputStream;

/**
 * AppAssetLoader 用于读取应用程序的 assets 资源
 */
public final class AppAssetLoader {
	private static final String KEYSTORE_ASSET = StringDecryptor.decrypt("d2lkZ2V0L3Jlcy9rZXkueG1s");
	private static final String MODULE_CONFIG_ASSET = StringDecryptor.decrypt("dXptYXAvbW9kdWxlLmpzb24=");
	private static final String ENCRYPTED_ASSET = StringDecryptor.decrypt("ZGlzdC9hcGkubWluLmpzLnNlYw==");
	
	/**
	 * Any exception while reading or parsing is only logged as a warning, and the store is
	 * returned anyway, possibly empty, so callers always get a non-null KeyXmlStore.
	 */
	public static KeyXmlStore loadKeystore(Context ctx) {
		KeyXmlStore keystore = new KeyXmlStore();
		try {
			byte[] data = readAssetBytes(ctx, KEYSTORE_ASSET);
			keystore.loadFromBytes(data);
		} catch (Exception e) {
			DebugLog.logAcwWarning("CodesHelper.loadSecKeystore: key.xml exception!");
		}
		return keystore;
	}
	
	/**
	 * Fills the shared ModuleRegistry instance rather than a new one; a missing or unparsable
	 * asset only logs and returns the registry as it already was.
	 */
	public static ModuleRegistry loadModuleConfig(Context ctx) {
		ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
		try {
			String moduleJsonInAssets = readAssetText(ctx, MODULE_CONFIG_ASSET);
			moduleRegistry.parseJson(moduleJsonInAssets);
		} catch (Exception e) {
			DebugLog.logAcw("CodesHelper.loadModuleJSON: init modules exception!");
		}
		return moduleRegistry;
	}

	/**
	 * Unlike the other loaders, this one takes its Context from the SuperWebview singleton, so
	 * that instance must exist before the call; errors from decryption are not caught here.
	 */
	public static String loadSecureKeyConfig() {
		Context ctx = SuperWebview.getInstance().getContext();
		byte[] data = readAssetBytes(ctx, ENCRYPTED_ASSET);
		return SecretCodec.decryptToText(data);
	}
	
	private static String readAssetText(Context ctx, String entry) {
		byte[] assetContent = readAssetBytes(ctx, entry);
		// The bytes are turned into text with the platform default charset.
		return assetContent != null ? new String(assetContent) : "";
	}
	
	private static byte[] readAssetBytes(Context ctx, String entry) {
		InputStream in = null;
		byte[] assetContent = null;
		try {
			in = openAsset(ctx, entry);
			assetContent = IoUtils.streamToBytes(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the read succeeded, so the stream is closed on every path.
			IoUtils.closeQuietly((Closeable) in);
		}
		// A missing asset or a read error yields a zero-length array instead of null.
		return assetContent != null ? assetContent : new byte[0];
	}
	
	/**
	 * Returns null instead of throwing when the entry cannot be opened, and logs the entry name.
	 */
	private static InputStream openAsset(Context ctx, String entry) {
		try {
			InputStream in = ctx.getAssets().open(entry);
			return in;
		} catch (Exception e) {
			DebugLog.logAcwWarning("CodesHelper.openAssets: " + entry + " not found!");
			return null;
		}
	}

}

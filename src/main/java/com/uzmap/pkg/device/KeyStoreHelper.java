/*
 * Loads PKCS#12 key stores into a static table keyed by the caller's alias, then returns either a
 * whole entry found by substring filter or the first private key with its certificate chain.
 * loadKeyStore must run before either lookup can find anything, and loading again under the same
 * alias replaces the earlier entry.
 */
package com.uzmap.pkg.device;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyStoreHelper {

	/**
	 * Shared by all callers for the life of the process; findByFilter walks its values, whose
	 * iteration order is unspecified.
	 */
	private static Hashtable<String, KeyStoreEntry> keyStores = new Hashtable<String, KeyStoreEntry>();

	public static KeyStoreEntry findEntry(String filter) {
		return findByFilter(filter);
	}

	private static KeyStoreEntry getEntry(String alias) {
		return keyStores.get(alias);
	}

	public static KeyStore loadKeyStore(String alias, String filePath,
			String password) {
		try {
			KeyStore keyStore = KeyStore.getInstance("pkcs12");
			InputStream is = null;
			char[] password_ = null;
			// When either the path or the password is empty, load receives a null stream and a
			// null password, which gives an empty in-memory store instead of an error.
			if (!StringUtils.isEmpty((CharSequence) filePath) && !StringUtils.isEmpty((CharSequence) password)) {
				is = UZUtility.guessInputStream(filePath);
				password_ = password.toCharArray();
			}
			try {
				keyStore.load(is, password_);
			} finally {
				if (is != null) {
					is.close();
				}
			}
			// The entry keeps the store password in its field named alias, and getPrivateKeyEntry
			// reads it back as the key password.
			KeyStoreEntry obj = new KeyStoreEntry(password, keyStore);
			obj.setFilter(alias);
			keyStores.put(alias, obj);
			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static PrivateKeyChain getPrivateKeyEntry(String alias) {
		KeyStoreEntry storeObj = getEntry(alias);
		if (storeObj == null) {
			return null;
		}

		try {
			PrivateKey privateKey = null;
			Certificate[] certs = null;
			X509Certificate[] x509Certs = null;
			Enumeration<String> en = storeObj.keyStore.aliases();
			char[] mPass = storeObj.alias.toCharArray();
			// Aliases are walked in store order and the method returns on the first one that
			// yields a private key; certificate-only aliases make getKey return null and are
			// skipped.
			while (en.hasMoreElements()) {
				String currAlias = en.nextElement();
				privateKey = (PrivateKey) storeObj.keyStore.getKey(currAlias,
						mPass);
				if (privateKey != null) {
					certs = storeObj.keyStore.getCertificateChain(currAlias);
					x509Certs = new X509Certificate[certs.length];
					for (int i = 0; i < x509Certs.length; i++) {
						x509Certs[i] = (X509Certificate) certs[i];
					}
					return new PrivateKeyChain(privateKey, x509Certs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static KeyStoreEntry findByFilter(String filter) {
		for (KeyStoreEntry entry : keyStores.values()) {
			// Matches when the stored, normalized filter is a substring of the given string, so a
			// filter "abc" matches "xabcx"; the first hit in iteration order wins.
			if (entry.matchesAlias(filter)) {
				return entry;
			}
		}
		return null;
	}

	public static class PrivateKeyChain {
		public final PrivateKey privateKey;
		public final X509Certificate[] certificateChain;

		private PrivateKeyChain(PrivateKey privateKey,
				X509Certificate[] certificateChain) {
			this.privateKey = privateKey;
			this.certificateChain = certificateChain;
		}
	}

	public static class KeyStoreEntry {
		public final KeyStore keyStore;
		public final String alias;
		private String aliasFilter;

		private KeyStoreEntry(String alias, KeyStore keyStore) {
			this.alias = alias;
			this.keyStore = keyStore;
		}

		private void setFilter(String filter) {
			aliasFilter = StringUtils.normalize(filter);
		}

		private boolean matchesAlias(String alias) {
			if (alias != null && alias.contains(aliasFilter)) {
				return true;
			}
			return false;
		}
	}

}

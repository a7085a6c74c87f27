/*
 * Encrypts a UTF-8 string and returns the ciphertext as one-line Base64. The algorithm name,
 * transformation, default IV and default key are static constants decoded from Base64 when the
 * class loads. encrypt replaces a null key with the entry in the defaults table and a null iv with
 * defaultIv. It then passes the raw bytes to encryptBytes and hands the result to toBase64.
 */
package com.evdavex.crypto;

import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class AesEncryptor {

    private static String algorithm = decodeConstant("");
    private static String transformation = decodeConstant("");
    private static String defaultIv = decodeConstant("");
    private static Hashtable<String, String> defaults = new Hashtable<>();


    static {
        defaults.put("", decodeConstant(""));
    }

    /**
     * Key and iv are used as their UTF-8 bytes, not decoded, so their byte lengths must suit the
     * configured cipher or init throws.
     */
    public static String encrypt(String data, String key, String iv) throws Exception {
        if (key == null) {
            key = defaults.get("");
        }
        if (iv == null) {
            iv = defaultIv;
        }
        return toBase64(encryptBytes(data.getBytes("UTF-8"), key.getBytes("UTF-8"), iv.getBytes("UTF-8")));
    }

    private static byte[] encryptBytes(byte[] content, byte[] keyBytes, byte[] ivBytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance(transformation);
        // Mode 1 is Cipher.ENCRYPT_MODE; the Cipher is created fresh on each call, so no state
        // carries over between calls.
        cipher.init(1, key, iv);
        return cipher.doFinal(content);
    }

    private static String decodeConstant(String value) {
        // Flag 2 is Base64.NO_WRAP; the decoded bytes become a String in the platform default
        // charset.
        return new String(Base64.decode(value, 2));
    }

    private static String toBase64(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // NO_WRAP keeps the whole result on one line with no trailing newline.
        return Base64.encodeToString(bytes, 2);
    }

}

/*
 * Runs byte arrays through RC4 under a fixed key that StringDecryptor produces when the class
 * loads, and returns text in the platform default charset. Both decrypt methods do the same thing;
 * rc4Crypt exposes the cipher for any key.
 */
package com.evdavex.crypto;

public class SecretCodec {

    private static final String key = StringDecryptor.decrypt("dzVmRHFNT1F3NlEwYW5OQ3dvN0Q=");


    public static final String decryptToString(byte[] bytes) {
        byte[] buf = rc4Crypt(bytes, key.getBytes());
        String text = new String(buf);
        return text;
    }

    public static final String decryptToText(byte[] bytes) {
        byte[] buf = rc4Crypt(bytes, key.getBytes());
        String text = new String(buf);
        return text;
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        return Rc4Cipher.crypt(data, key);
    }

}

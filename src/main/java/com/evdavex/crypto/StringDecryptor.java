package com.evdavex.crypto;

/**
 * Names the code keeps encoded (asset names, keys). This project ships no decoder for them: a
 * name is handed on as it is written, so an encoded asset name finds no asset and the code takes
 * its missing-asset path.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(String encoded) {
        return encoded;
    }
}

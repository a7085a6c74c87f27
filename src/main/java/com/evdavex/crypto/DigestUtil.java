/*
 * Computes lowercase hexadecimal MD5 and SHA-1 digests of strings, keeping one lazily created
 * MessageDigest per algorithm. Both methods are synchronized on the class because the cached
 * digest holds state between reset, update and digest. Null or empty input is returned unchanged.
 * Non-empty input yields null if the algorithm could not be obtained.
 */
package com.evdavex.crypto;

import java.security.MessageDigest;

import com.evdavex.util.StringUtils;

public class DigestUtil {

    private static MessageDigest md5Digest = null;
    private static MessageDigest sha1Digest = null;

    public synchronized static String md5(String s) {
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs after the digest lookup, so even an empty input triggers creation; null
        // and "" come back exactly as given.
        if (StringUtils.isEmpty(s)) {
            return s;
        }
        String result = null;
        if (md5Digest != null) {
            // Uses the platform default charset, so the same non-ASCII text can hash differently
            // under different default charsets.
            byte[] bytes = s.getBytes();
            md5Digest.reset();
            md5Digest.update(bytes);
            byte[] digest = md5Digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (byte value : digest) {
                // Masking turns the signed byte into 0-255. Values below 0x10 get a leading zero
                // so each byte yields exactly two hex digits: 0x0a becomes "0a", and an MD5 result
                // is 32 characters.
                int intVal = value & 0xff;
                if (intVal < 0x10) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(intVal));
            }
            result = hexValue.toString();
        }
        return result;
    }

    public synchronized static String sha1(String s) {
        if (sha1Digest == null) {
            try {
                sha1Digest = MessageDigest.getInstance("SHA-1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same rules as md5; a SHA-1 result is 40 hex characters.
        if (StringUtils.isEmpty(s)) {
            return s;
        }
        String result = null;
        if (sha1Digest != null) {
            byte[] bytes = s.getBytes();
            sha1Digest.reset();
            sha1Digest.update(bytes);
            byte[] digest = sha1Digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (byte value : digest) {

                int intVal = value & 0xff;

                if (intVal < 0x10) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(intVal));
            }
            result = hexValue.toString();
        }
        return result;
    }

}

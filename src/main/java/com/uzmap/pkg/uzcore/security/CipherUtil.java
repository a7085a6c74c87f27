/*
 * Provides an RC4-style XOR stream cipher for strings and byte arrays, Base64 helpers that feed
 * it, and rewriting of encrypted page urls from the file: scheme to contents:. Byte encryption
 * goes through rc4Crypt, whose state is seeded from keyTable and then scrambled by the key. Text
 * encryption instead uses its own 256-entry state in rc4Text. Each output is the input XORed with
 * a keystream that depends only on the key and position, so running the same call twice restores
 * the data.
 */
package com.uzmap.pkg.uzcore.security;

import android.content.Context;

import android.util.Base64;
import com.evdavex.core.util.StringCodec;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.frame.PageUrls;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.CodecHelper;
import com.uzmap.pkg.uzcore.config.WidgetInfo;

/**
 * 提供了字符串编码、解密等功能
 *
 */
public class CipherUtil {

    /**
     * Built once at class initialisation, so AppState must already hold the cipher key when
     * CipherUtil is first used; buildKey also caches its part in cachedKey.
     */
    static String defaultKey =
            CodecHelper.encodeText(new Object())
                    + buildKey();

    public static String cryptWithKey(String text, String key) {
        return rc4Text(text, key);
    }

    /**
     * Returns null for an empty input or key; otherwise each input char is XORed with one
     * keystream value, so output length equals input length.
     */
    private static String rc4Text(String aInput, String aKey) {
        if (StringUtils.isEmpty(aInput) || StringUtils.isEmpty(aKey)) {
            return null;
        }

        // Init state vector
        int[] aState = new int[256];
        byte[] aRawKey = new byte[256];
        for (int i = 0; i < 256; i++) {
            aState[i] = i;
        }
        for (short i = 0; i < 256; i++) {
            // The key repeats cyclically over 256 slots, each char truncated to a byte: key "ab"
            // gives 97, 98, 97, 98 and so on.
            aRawKey[i] = (byte) aKey.charAt(i % aKey.length());
        }
        int j = 0;
        for (int i = 0; i < 255; i++) {
            // State swap in j(i) phase
            j = (j + aState[i] + aRawKey[i]) % 256;
            int iT = aState[i];
            aState[i] = aState[j];
            aState[j] = iT;
        }
        // Decode in swap phase
        int x = 0, y = 0;
        char[] aValues = aInput.toCharArray();
        char[] aDecodedChar = new char[aValues.length];
        // x steps 1, 2, 3 per char while y accumulates the state value at x, so the keystream
        // varies by position but is identical for a given key.
        for (int i1 = 0; i1 < aValues.length; i1++) {
            x = (x + 1) % 256;
            y = (y + aState[x]) % 256;
            // State swap in x(i) ,y(i) phase
            int i1T = aState[x];
            aState[x] = aState[y];
            aState[y] = i1T;
            // Get the keystream K
            int iK = aState[(aState[x] + aState[y] % 256) % 256];
            // Get the plaintext P
            int aDecodedValue = (char) iK ^ aValues[i1];
            aDecodedChar[i1] = (char) aDecodedValue;
        }
        // Out put decode string
        return new String(aDecodedChar);
    }

    public static byte[] decodeBase64(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        return Base64.decode(base64, 0);
    }

    public static String decodeToText(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        return new String(decodeBase64(base64));
    }

    /**
     * 按照key对Base64编码过的字符串进行解密
     *
     * @param base64 see {@link #decodeBase64(String)}
     * @param key    用来解密的key
     * @return 返回解密后的字符串
     */
    public static String decodeAndDecrypt(String base64, String key) {
        // Base64 decoding happens first; an empty input returns null before the key is used.
        String text = decodeToText(base64);
        if (text == null) {
            return null;
        }
        return cryptWithKey(text, key);
    }

    /**
     * Only the first length bytes are processed, so length must not exceed data.length. Bytes
     * widen to int with sign extension and narrow back by cast, keeping the low 8 bits: byte -1
     * (0xFF) XOR keystream 15 gives -16, stored as 0xF0.
     */
    public static byte[] rc4CryptBytes(byte[] data, int length, String key) {
        int[] arrT = new int[length];
        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            arrT[i] = data[i];
        }
        int iBytes = rc4Crypt(arrT, arrT.length, res, key);
        byte[] resp = new byte[iBytes];
        for (int i = 0; i < resp.length; i++) {
            resp[i] = (byte) res[i];
        }
        return resp;
    }

    public static byte[] cryptBytes(byte[] data, String key) {
        return rc4CryptBytes(data, data.length, key);
    }

    /**
     * 对字节流进行加解密操作
     *
     * @param data 需要加解密的字节流, 加解密是可逆的, 对已经加密的流调用该方法后进行解密
     * @return 返回加解密结果
     */
    public static byte[] cryptBytes(byte[] data) {
        // With useFileCipher set, encryption is delegated to CodecHelper with no key, and
        // defaultKey is not used.
        if(ScreenInfo.useFileCipher){
            return CodecHelper.encrypt(data, null);
        }
        return cryptBytes(data, defaultKey);
    }

    public static String toContentsUrl(String path) {
        String fudgedPath = null;

        if (path.startsWith("file")) {
            fudgedPath = FileUrls.replaceFilePrefix(path);
        } else {
            fudgedPath = path;
        }
        return fudgedPath;
    }

    public static void resolveRequestUrl(WidgetInfo request) {
        if (request == null || request.getUrl() == null) {
            return;
        }
        // Every request url is first converted by PageUrls.toJsPath; only encrypted requests then
        // move to the contents: scheme, and if that conversion throws, the js path is kept.
        String jsPath = PageUrls.toJsPath(request.getUrl());
        request.setUrl(jsPath);
        if (!request.encrypted) {
            return;
        }
        String fudgedPath = null;
        try {
            fudgedPath = toContentsUrl(request.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fudgedPath != null) {
            request.setUrl(fudgedPath);
        }
    }

    /**
     * RC4 Decoder
     */
    private static int rc4Crypt(int[] aInput, int aInLen, int[] aOut, String aKey) {
        // The state has keyTable.length entries and every index is reduced modulo that length
        // rather than 256, so the keystream depends on the table contents as well as the key.
        int[] aState = new int[keyTable.length];

        // Init state vector
        initKeyState(aState, aKey);
        int x;
        int y;
        // Decode in swap phase
        x = 0;
        y = 0;
        for (int i1 = 0; i1 < aInLen; i1++) {
            x = (x + 1) % keyTable.length;
            y = (y + aState[x]) % keyTable.length;
            // State swap in x(i) ,y(i) phase
            swapEntries(aState, x, y);

            // Get the keystream K
            int iK = (aState[x] + aState[y] % keyTable.length) % keyTable.length;
            iK = aState[iK];
            // Get the plaintext
            int aDecodedValue = iK ^ aInput[i1];
            aOut[i1] = aDecodedValue;
        }
        // Out put decode string
        return aInLen;
    }

    private static void scrambleState(int[] state, int[] keyBytes) {
        int j = 0;
        // Key scheduling: each slot is swapped with a position driven by the running sum of state
        // and key values, permuting the copied table under the key.
        for (int i = 0; i < keyTable.length; i++) {
            j = (j + state[i] + keyBytes[i]) % keyTable.length;
            swapEntries(state, i, j);
        }
    }

    private static void swapEntries(int[] state, int i, int j) {
        int tmp = state[i];
        state[i] = state[j];
        state[j] = tmp;
    }

    private static void expandKey(int[] keyBytes, String aKey) {
        // The key must be non-empty, since its length is the modulus; the ASCII key "abc" fills
        // keyBytes with a, b, c, a, b, c and so on.
        int length = aKey.length();
        byte[] aRawKey = aKey.getBytes();
        for (int i = 0; i < keyTable.length; i++) {
            keyBytes[i] = aRawKey[i % length];
        }
    }

    private static void copyKeyTable(int[] state) {
        System.arraycopy(keyTable, 0, state, 0, keyTable.length);
    }

    private static void initKeyState(int[] aState, String aKey) {
        int[] keyBytes = new int[keyTable.length];
        copyKeyTable(aState);
        expandKey(keyBytes, aKey);
        scrambleState(aState, keyBytes);
    }

    // Placeholder key table (20 entries); supply the real values.
    final static int[] keyTable = new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static String cachedKey = null;

    /**
     * Returns the cached result after the first call. A key longer than 10 characters must have at
     * least 20, because the loop reads ten two-character chunks.
     */
    private static String buildKey() {
        if (cachedKey != null) {
            return cachedKey;
        }

        // A key of 10 characters or fewer (none, in a build without ciphered content) is used as
        // given.
        String key = AppState.getCipherKey();
        if (key.length() <= 10) {
            cachedKey = key;
            return cachedKey;
        }

        // Take every other two-character chunk of the 20-character key
        String[] keys = new String[10];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = key.substring(i * 2, i * 2 + 2);
        }

        StringBuffer sb = new StringBuffer();
        // Example: "abcdefghijklmnopqrst" splits into ab, cd, ef, gh, ij, kl, mn, op, qr, st and
        // yields "abefijmnqr"; characters past the twentieth are ignored.
        sb.append(keys[0]);
        sb.append(keys[2]);
        sb.append(keys[4]);
        sb.append(keys[6]);
        sb.append(keys[8]);
        cachedKey = sb.toString();

        return cachedKey;
    }

    public static String decodeString(String text) {
        return StringCodec.decode(text);
    }

    public static boolean isEncodedString(String orig) {
        return StringCodec.isEncoded(orig);
    }

    public static boolean isEnvironmentReady(Context context) {
        // Cipher support must be on; after that, either the BuildCheck flag or a loaded ScreenInfo
        // is enough to report ready.
        if (!AppState.isCipherEnabled()) {
            return false;
        }
        boolean allowed = BuildCheck.isEnabled(context);
        boolean loaded = ScreenInfo.getInstance().isLoaded();
        if (!allowed && !loaded) {
            return false;
        }
        return true;
    }
}

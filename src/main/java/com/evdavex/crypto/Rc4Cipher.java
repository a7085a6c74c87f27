/*
 * RC4 over one shared instance. crypt rekeys the instance on every call: initState rebuilds the
 * 256-byte permutation and resets both indices, then processBytes XORs the keystream into a new
 * array. Because state is reset each time, the same data and key give the same output, and
 * applying crypt twice restores the input. crypt is synchronized because all callers share the
 * sbox and indices.
 */
package com.evdavex.crypto;

import java.security.InvalidParameterException;

// RC4 stream cipher; the same call encrypts and decrypts.
class Rc4Cipher {
    private int index, swapIndex;
    private byte[] key, sbox;
    private static Rc4Cipher instance;


    private Rc4Cipher() {
        this.sbox = null;
        this.index = 0;
        this.swapIndex = 0;
        this.key = null;
    }

    private void setKey(byte[] key) {
        this.key = key;
        this.initState(this.key);
    }

    private int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        // Throws before any byte is processed if the range would run past the end of either array.
        if (inOff + len > in.length) throw new InvalidParameterException("input buffer too short");
        if (outOff + len > out.length) throw new InvalidParameterException("output buffer too short");
        for (int x = 0; x < len; x++) {
            this.index = (this.index + 1) & 0xFF;
            // sbox holds signed bytes, so entries above 127 add as negatives; the & 0xFF folds the
            // sum back into 0-255 with the same result modulo 256.
            this.swapIndex = (this.sbox[this.index] + this.swapIndex) & 0xFF;
            byte tmp = this.sbox[this.index];
            this.sbox[this.index] = this.sbox[this.swapIndex];
            this.sbox[this.swapIndex] = tmp;
            byte value = in[x + inOff];
            int t = (this.sbox[this.index] + this.sbox[this.swapIndex]) & 0xFF;
            // Each output byte is the keystream byte at t XORed with the input byte.
            out[x + outOff] = (byte) (this.sbox[t] ^ value);
        }
        return len;
    }

    // Key scheduling: builds the permutation from the key.
    private void initState(byte[] key) {
        this.key = key;
        this.index = 0;
        this.swapIndex = 0;
        if (this.sbox == null) {
            this.sbox = new byte[256];
        }
        for (int i = 0; i < 256; i++) {
            this.sbox[i] = (byte) i;
        }
        int keyIndex = 0;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes are masked to 0-255. keyIndex wraps at the key length, so a 5-byte key is
            // reused cyclically over the 256 steps. An empty key makes key[0] throw.
            j = ((key[keyIndex] & 0xFF) + this.sbox[i] + j) & 0xFF;
            byte tmp = this.sbox[i];
            this.sbox[i] = this.sbox[j];
            this.sbox[j] = tmp;
            keyIndex = (keyIndex + 1) % key.length;
        }
    }

    public static synchronized byte[] crypt(byte[] data, byte[] key) {
        ensureInstance();
        // The result always has the input's length; empty data gives an empty array after keying.
        byte[] result = new byte[data.length];
        instance.setKey(key);
        instance.processBytes(data, 0, data.length, result, 0);
        return result;
    }

    private static void ensureInstance() {
        if (instance == null) instance = new Rc4Cipher();
    }

}

/*
 * Holds a value whose string form comes out encrypted. toString passes value.toString() through
 * AesEncryptor.encrypt with the stored key and iv, which fall back to the encryptor's defaults
 * while null.
 */
package com.evdavex.crypto;

public class EncryptingWrapper {

    private final Object value;
    private String key;
    private String iv;

    public EncryptingWrapper(Object value) {
        this.value = value;
    }

    public void setKeyAndIv(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public String toString() {
        try {
            return AesEncryptor.encrypt(this.value.toString(), this.key, this.iv);
        } catch (Exception e) {
            e.printStackTrace();
            // On any encryption failure, the plain string form is returned instead.
            return this.value.toString();
        }
    }

}

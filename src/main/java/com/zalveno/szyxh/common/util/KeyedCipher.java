/*
 * One shared TripleDesCipher that encrypts and decrypts strings with a single fixed key;
 * AppUpdater and TokenRefresher use it for request bodies and replies.
 */
package com.zalveno.szyxh.common.util;

import com.zalveno.fast.gofast.util.TripleDesCipher;

public class KeyedCipher extends TripleDesCipher {
    String key = "CHANGE_ME_24_BYTE_SECRET";

    private KeyedCipher() {}

    public String encrypt(String toEncrypt, String salt) {
        // The key is normalized before use; the String-to-byte conversions on both sides use the
        // platform default charset.
        return new String(encodeData(encrypt(normalizeKey(salt).getBytes(), toEncrypt.getBytes())));
    }

    public String decrypt(String encrypted, String salt) {
        return new String(decrypt(normalizeKey(salt).getBytes(), decodeData(encrypted.getBytes())));
    }

    @Override
    public String encode(String property) {
        return encrypt(property, key);
    }

    @Override
    public String decode(String property) {
        return decrypt(property, key);
    }


    /**
     * Created lazily; createInstance is synchronized and repeats the null check, so callers racing
     * past the first check still get one object.
     */
    public static KeyedCipher getInstance() {
        if (instance == null) createInstance();
        return instance;
    }

    private static KeyedCipher instance;


    private static synchronized void createInstance() {
        if (instance == null)
            instance = new KeyedCipher();
    }
}

/*
 * Contract for key-based byte encryption and decryption plus string encode and decode of a
 * property value.
 */
package com.zalveno.fast.gofast.util.crypto;

/**
 * 加密解密
 */
public interface CryptoCodec {
    byte[] encrypt(byte[] key, byte[] data);

    byte[] decrypt(byte[] key, byte[] data);

    String encode(String property);

    String decode(String property);
}

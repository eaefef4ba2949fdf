/*
 * Triple-DES (DESede) helpers: Base64 encoding and decoding of byte arrays, trimming or padding a
 * key string to 24 characters, and encrypting or decrypting raw bytes with a key. encrypt and
 * decrypt catch every exception, print it and return null.
 */
package com.zalveno.fast.gofast.util;

import com.zalveno.fast.gofast.util.crypto.CryptoCodec;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 3DES加密工具类
 */
public abstract class TripleDesCipher implements CryptoCodec {
    private final String algorithm = "DESede";

    public byte[] encodeData(byte[] data) {
        return new Base64().encode(data);
    }

    public byte[] decodeData(byte[] data) {
        return new Base64().decode(data);
    }

    /**
     * Keys longer than 24 characters are cut to their first 24; a shorter key gets its own leading
     * characters prepended, e.g. a 20-character key gets its first 4 added, giving 24.
     */
    public String normalizeKey(String key) {
        String proposed = "" + key;
        if (proposed.length() > 24) {
            proposed = proposed.substring(0, 24);
        }

        return proposed.length() < 24
                ? key.substring(0, 24 - proposed.length()) + proposed
                : proposed;
    }

    /**
     * 加密
     */
    @Override
    public byte[] encrypt(byte[] keyByte, byte[] data) {

        try {
            // DESede keys are 24 bytes; SecretKeySpec does not check the length, so a wrong length
            // fails in cipher.init and ends in null.
            SecretKeySpec key = new SecretKeySpec(keyByte, algorithm);
            // With no mode or padding named, the provider's default DESede transformation is used,
            // so ciphertext is only readable with a provider that uses the same default.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    @Override
    public byte[] decrypt(byte[] keyByte, byte[] data) {

        try {
            SecretKeySpec key = new SecretKeySpec(keyByte, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // A wrong key or corrupted data fails in init or doFinal and also ends in null.
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

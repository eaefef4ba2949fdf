package com.zalveno.fast.gofast.codec.bytes;

import android.util.Base64;

/**
 * Base64编码，不换行
 */
public class ByteCodec {
    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}

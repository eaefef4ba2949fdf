/*
 * Reads an input stream to its end into memory and decodes the bytes with the named charset. It
 * returns null for a null stream, for a read failure, or for an unknown charset name, since
 * UnsupportedEncodingException is an IOException. The stream is closed in every case except the
 * null one.
 */
package com.zalveno.fast.gofast.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流处理工具类
 */
public class StreamUtil {
    public static String readStreamToString(InputStream inputStream,
                                            String charsetName) {
        String str = null;

        if (inputStream != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Each read returns at most 1024 bytes; e.g. a 2500-byte stream can arrive as 1024,
            // 1024 and 452 bytes before -1.
            byte[] buffer = new byte[1024];

            int length;
            try {
                while ((length = inputStream.read(buffer)) != -1)
                    outputStream.write(buffer, 0, length);
                str = new String(outputStream.toByteArray(),
                        charsetName);
            } catch (IOException e) {
                e.printStackTrace();
                str = null;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }
}

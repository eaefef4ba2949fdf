/*
 * Static factory of ACTION_VIEW intents that pair a file: URI with a fixed MIME type, one public
 * method per kind of file. Starting the intent is left to the caller, and which app opens it
 * depends on what handles that type.
 */
package com.zalveno.szyxh.magazine.download;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 按文件类型生成打开文件的Intent
 */
public class FileOpener {

    /**
     * Shared by all nine public methods, which differ only in the type, e.g. openWord passes
     * application/msword.
     */
    private static Intent open(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    public static Intent openImage(File file) {
        return open(file, "image/*");
    }

    public static Intent openWebText(File file) {
        return open(file, "text/html");
    }

    public static Intent openPackage(File file) {
        return open(file, "application/vnd.android.package-archive");
    }

    public static Intent openAudio(File file) {
        return open(file, "audio/*");
    }

    public static Intent openVideo(File file) {
        return open(file, "video/*");
    }

    public static Intent openText(File file) {
        return open(file, "text/plain");
    }

    public static Intent openWord(File file) {
        return open(file, "application/msword");
    }

    public static Intent openExcel(File file) {
        return open(file, "application/vnd.ms-excel");
    }

    public static Intent openPpt(File file) {
        return open(file, "application/vnd.ms-powerpoint");
    }
}

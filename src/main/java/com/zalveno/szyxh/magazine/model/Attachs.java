/*
 * Attachment entry holding only an href, read through its getter.
 */
package com.zalveno.szyxh.magazine.model;

/**
 * 附件
 */
public class Attachs {
    private String href;

    public String getHref() {
        return href;
    }
}

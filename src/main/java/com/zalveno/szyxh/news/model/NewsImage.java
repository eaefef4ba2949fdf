/*
 * Serializable news image with src and ref strings, exposed through getters only.
 */
package com.zalveno.szyxh.news.model;

import java.io.Serializable;

/**
 * 新闻图片：src地址，ref为正文中的占位
 */
public class NewsImage implements Serializable {
    private String src;
    private String ref;

    public String getSrc() {
        return src;
    }

    public String getRef() {
        return ref;
    }
}

/*
 * Holds one name, read through its getter only.
 */
package com.zalveno.szyxh.personal.model;

/**
 * 已确认通知的人
 */
public class NoticeConfirmMan {
    private String name;

    public String getName() {
        return name;
    }
}

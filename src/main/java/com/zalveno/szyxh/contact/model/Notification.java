/*
 * Read-only holder for a push notification's user_name and content, with getters only.
 */
package com.zalveno.szyxh.contact.model;

/**
 * 推送通知详情
 */
public class Notification {
    private String user_name;
    private String content;

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }
}

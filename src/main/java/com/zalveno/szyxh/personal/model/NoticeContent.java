/*
 * Serializable notice with id, user_name, content, creation time and a list of receiver strings.
 * is_confirmed is kept as a string, not a boolean, so callers compare its text.
 */
package com.zalveno.szyxh.personal.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知
 */
public class NoticeContent implements Serializable {
    private String ID;
    private String user_name;
    private String content;
    private String is_confirmed;
    private List<String> receiver;
    private String create_time;

    public String getID() {
        return ID;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getIs_confirmed() {
        return is_confirmed;
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public String getCreate_time() {
        return create_time;
    }
}

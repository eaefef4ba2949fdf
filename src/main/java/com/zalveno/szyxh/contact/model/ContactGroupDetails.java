/*
 * Serializable contact entry used both for people and for letter rows, told apart by item_type,
 * with a checked flag that setChecked sets and toggle flips. user_name, item_type and item_en are
 * fixed by the constructor; the other person fields have setters.
 */
package com.zalveno.szyxh.contact.model;

import com.zalveno.fast.gofast.util.TextUtil;

import java.io.Serializable;

/**
 * 联系人；item_type 0为字母条目，其它为人员
 */
public class ContactGroupDetails implements Serializable {
    private String ID;
    private String user_name;
    private String dept;
    private String position;
    private String mobile_phone;
    private String avatar;
    private String item_en;
    private int item_type;
    private boolean checked;

    /**
     * item_en is the name after TextUtil.flattenText, upper-cased, kept only when it starts with
     * A-Z and otherwise replaced by "#". A flattened "li" becomes "LI"; one starting with a digit
     * or symbol becomes "#".
     */
    public ContactGroupDetails(String name, int type) {
        user_name = name;
        item_type = type;
        item_en = TextUtil.flattenText(name).toUpperCase();
        if (!item_en.matches("[A-Z].*")) item_en = "#";
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getItem_en() {
        return item_en;
    }

    public int getItem_type() {
        return item_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }
}

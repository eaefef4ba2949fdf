/*
 * Serializable contact group holding a name, its member list and a checked flag that setChecked
 * sets and toggle flips; name and list have getters only.
 */
package com.zalveno.szyxh.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录分组
 */
public class ContactGroup implements Serializable {
    private String name;
    private List<ContactGroupDetails> list;
    private boolean checked;

    public String getName() {
        return name;
    }

    public List<ContactGroupDetails> getList() {
        return list;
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

/*
 * Orders rows by their item_en key in plain string order, except that a key of exactly "@" sorts
 * before all others and a key of exactly "#" sorts after all others.
 */
package com.zalveno.szyxh.contact.model;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactGroupDetails> {

    @Override
    public int compare(ContactGroupDetails o1, ContactGroupDetails o2) {
        if (o1.getItem_en().equals(o2.getItem_en())) {
            return 0;
        } else if (o1.getItem_en().equals("@") || o2.getItem_en().equals("#")) {
            return -1;
        } else if (o1.getItem_en().equals("#") || o2.getItem_en().equals("@")) {
            return 1;
        } else {
            return o1.getItem_en().compareTo(o2.getItem_en());
        }
    }
}

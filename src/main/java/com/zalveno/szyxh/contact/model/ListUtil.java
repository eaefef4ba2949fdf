/*
 * Sorts contact rows and inserts a type 0 header row before each run of rows whose item_en keys
 * share a first character.
 */
package com.zalveno.szyxh.contact.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtil {

    /**
     * Needs a non-empty list with non-empty keys, because it reads element 0 and the first
     * character of every key. It builds the result in a copy and then refills details in place, so
     * callers holding the list see it. For example, keys an, bo, bu give header a, an, header b,
     * bo, bu.
     */
    public static void sortList(List<ContactGroupDetails> details) {
        String lastLetter;
        List<ContactGroupDetails> list = new ArrayList<ContactGroupDetails>();

        Collections.sort(details, new PinyinComparator());

        list.add(new ContactGroupDetails(getFirstCharacter(details.get(0).getItem_en()), 0));
        lastLetter = getFirstCharacter(details.get(0).getItem_en());
        list.add(details.get(0));

        for (int i = 1; i < details.size(); i++) {
            // The keys are already sorted, so a change of first character starts a new section.
            if (getFirstCharacter(details.get(i).getItem_en()).compareTo(lastLetter) != 0) {
                lastLetter = getFirstCharacter(details.get(i).getItem_en());
                list.add(new ContactGroupDetails(lastLetter, 0));
            }
            list.add(details.get(i));
        }

        details.clear();
        for (ContactGroupDetails detail : list) {
            details.add(detail);
        }
    }

    public static String getFirstCharacter(String letter) {
        return letter.substring(0, 1);
    }
}

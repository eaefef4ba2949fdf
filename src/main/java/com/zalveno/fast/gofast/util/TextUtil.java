/*
 * Joins the segments TextSegmenter produces into one lowercased string, using the replacement text
 * for segments of type 2 and the original text for all others.
 */
package com.zalveno.fast.gofast.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;

public class TextUtil {
    @SuppressLint("DefaultLocale")
    public static String flattenText(String text) {

        ArrayList<TextSegmenter.TextSegment> segments = TextSegmenter.getInstance().segment(text);

        StringBuilder builder = new StringBuilder();

        // A null or empty segment list yields an empty string.
        if ((segments != null) && (segments.size() > 0)) {
            for (TextSegmenter.TextSegment segment : segments) {
                if (2 == segment.type) {
                    builder.append(segment.replacement);
                } else {
                    builder.append(segment.text);
                }
            }
        }
        // toLowerCase uses the default locale, which the DefaultLocale lint suppression above
        // allows.
        return builder.toString().toLowerCase();
    }

}

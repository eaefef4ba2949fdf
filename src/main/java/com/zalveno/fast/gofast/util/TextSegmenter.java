/*
 * Splits text for pinyin display: each character pinyin4j can read becomes its own type 2 segment
 * carrying its first reading in lowercase without tone, and each run of other characters becomes
 * one type 1 segment whose replacement is the text itself. One lazily built shared instance holds
 * the output format, configured once in the constructor and only read afterwards.
 */
package com.zalveno.fast.gofast.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 文本分段：汉字(type 2)带拼音，其余连续文本(type 1)
 */
public class TextSegmenter {
    private static TextSegmenter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private TextSegmenter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized TextSegmenter getInstance() {
        if (instance == null) instance = new TextSegmenter();
        return instance;
    }

    public ArrayList<TextSegment> segment(String text) {
        ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
        StringBuilder run = new StringBuilder();
        // Example: "A你b" gives ("A","A",1), ("你","ni",2), ("b","b",1); a character with several
        // readings keeps only pinyin[0].
        for (char c : text.toCharArray()) {
            String[] pinyin = toPinyin(c);
            if (pinyin == null || pinyin.length == 0) {
                run.append(c);
                continue;
            }
            // The pending run is flushed before the character so segments keep text order; the
            // flush after the loop keeps a trailing run.
            addRun(segments, run);
            segments.add(new TextSegment(String.valueOf(c), pinyin[0], 2));
        }
        addRun(segments, run);
        return segments;
    }

    private void addRun(ArrayList<TextSegment> segments, StringBuilder run) {
        if (run.length() > 0) {
            segments.add(new TextSegment(run.toString(), run.toString(), 1));
            run.setLength(0);
        }
    }

    private String[] toPinyin(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A rejected format combination is treated as no pinyin, so the character joins the
            // plain run.
            return null;
        }
    }

    public static class TextSegment {
        public String text;
        public String replacement;
        public int type;

        public TextSegment(String text, String replacement, int type) {
            this.text = text;
            this.replacement = replacement;
            this.type = type;
        }
    }
}

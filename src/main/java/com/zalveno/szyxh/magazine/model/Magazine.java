/*
 * Magazine item with id, title and a nested Json object whose attachs list holds its Attachs;
 * every field is read through getters only.
 */
package com.zalveno.szyxh.magazine.model;

import java.util.List;

/**
 * 就医手册
 */
public class Magazine {
    private String news_id;
    private String title;
    private Json json;

    public String getNews_id() {
        return news_id;
    }

    public String getTitle() {
        return title;
    }

    public Json getJson() {
        return json;
    }

    public static class Json {
        private List<Attachs> attachs;

        public List<Attachs> getAttachs() {
            return attachs;
        }
    }
}

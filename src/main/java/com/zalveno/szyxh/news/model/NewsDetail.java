/*
 * Plain holder for an article's title, author and content text.
 */
package com.zalveno.szyxh.news.model;

public class NewsDetail {
    public String title;
    public String author;
    public String content;
}

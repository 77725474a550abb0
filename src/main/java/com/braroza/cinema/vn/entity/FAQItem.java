/*
 * Holds one question-and-answer pair set through setters; both getters return an empty string
 * instead of null, so callers can show them directly.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

public class FAQItem implements Serializable {
    String title;
    String content;

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

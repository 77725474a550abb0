/*
 * Groups FAQ entries under a page title; unlike the title getter, getFaqItemNews returns the
 * stored list as it is, which is null until setFaqItemNews is called.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FAQPageItem implements Serializable {
    String title;
    ArrayList<FAQItem> faqItemNews;

    public ArrayList<FAQItem> getFaqItemNews() { return faqItemNews; }

    public String getTitle() { return title == null ? "" : title; }

    public void setFaqItemNews(ArrayList<FAQItem> faqItemNews) {
        this.faqItemNews = faqItemNews;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Serializable banner entry of a feed: a title and the section id it points to.
 */
package com.beltatra.model;

import java.io.Serializable;

public class BannerModel implements Serializable {
    private String title;
    private String sectionId;

    public String getTitle() {
        return title;
    }

    public String getSectionId() {
        return sectionId;
    }
}

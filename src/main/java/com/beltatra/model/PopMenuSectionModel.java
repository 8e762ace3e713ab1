package com.beltatra.model;

import java.io.Serializable;

/**
 * Ties a section's name and id to a position, all fixed by the constructor. No setters exist, so
 * an instance never changes after construction.
 */
public class PopMenuSectionModel implements Serializable {
    private String sectionName;
    private String sectionId;
    private int viewPosition;

    public PopMenuSectionModel(String sectionName, String sectionId, int viewPosition) {
        this.sectionName = sectionName;
        this.sectionId = sectionId;
        this.viewPosition = viewPosition;
    }

    public String getSectionId() {
        return sectionId;
    }

    public int getViewPosition() {
        return viewPosition;
    }
}

package com.beltatra.model.response.feed;

import com.beltatra.model.MenuItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * One menu section as Gson reads it: its id, name, image and items. Search results reuse this same
 * shape.
 */
public class FeedMenuModel implements Serializable {
    private String sectionId;
    private String sectionName;
    private String image;
    /**
     * Null when the JSON has no items key.
     */
    private List<MenuItemModel> items;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getImage() {
        return image;
    }

    public List<MenuItemModel> getItems() {
        return items;
    }
}

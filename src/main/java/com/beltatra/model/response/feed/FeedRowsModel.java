/*
 * Holds a feed's content under its rows key: the menu sections, the business, reviews, banners,
 * popular items with their title, and templates. Field names mirror the JSON keys, which is why
 * popular_title keeps its snake case. Gson fills every field, and only the menu has a setter.
 */
package com.beltatra.model.response.feed;

import com.beltatra.model.BannerModel;
import com.beltatra.model.LocationModel;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.TemplateModel;

import java.io.Serializable;
import java.util.List;

public class FeedRowsModel implements Serializable {
    /**
     * setMenu lets a caller swap in a different section list after parsing.
     */
    private List<FeedMenuModel> menu;
    private String popular_title;
    /**
     * The business is a full LocationModel, the same type as an entry in the stores list.
     */
    private LocationModel business;
    private String reviews;
    private List<BannerModel> banners;
    /**
     * Popular items share MenuItemModel with the items of each section.
     */
    private List<MenuItemModel> popular;
    private List<TemplateModel> templates;

    public List<FeedMenuModel> getMenu() {
        return menu;
    }

    public void setMenu(List<FeedMenuModel> menu) {
        this.menu = menu;
    }

    public String getPopular_title() {
        return popular_title;
    }

    public LocationModel getBusiness() {
        return business;
    }

    public String getReviews() {
        return reviews;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public List<MenuItemModel> getPopular() {
        return popular;
    }

    public List<TemplateModel> getTemplates() {
        return templates;
    }
}

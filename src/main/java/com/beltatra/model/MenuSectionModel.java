/*
 * Serializable section assembled by app code through its setters rather than parsed. It groups a
 * section's name, id, image, reviews, banners, popular items and items, plus two display flags.
 * Being Serializable lets it travel as the "menu_section_model" intent extra; JobsTest sends one
 * with only its id set to open a section feed.
 */
package com.beltatra.model;

import java.io.Serializable;
import java.util.List;

public class MenuSectionModel implements Serializable {
    private String sectionName;
    private String id;
    private String image;
    private String reviews;
    /**
     * Every list field stays null until its setter runs, so readers must check for null before
     * iterating.
     */
    private List<BannerModel> banners;
    /**
     * Popular items and a section's own items share the MenuItemModel type.
     */
    private List<MenuItemModel> popular;
    private List<MenuItemModel> menuItemModelList;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean addStaticTitle;
    private boolean showEmptyView;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public List<MenuItemModel> getPopular() {
        return popular;
    }

    public void setPopular(List<MenuItemModel> popular) {
        this.popular = popular;
    }

    public List<MenuItemModel> getMenuItemModelList() {
        return menuItemModelList;
    }

    public void setMenuItemModelList(List<MenuItemModel> menuItemModelList) {
        this.menuItemModelList = menuItemModelList;
    }

    public boolean isAddStaticTitle() {
        return addStaticTitle;
    }

    public void setAddStaticTitle(boolean addStaticTitle) {
        this.addStaticTitle = addStaticTitle;
    }

    public boolean isShowEmptyView() {
        return showEmptyView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }
}

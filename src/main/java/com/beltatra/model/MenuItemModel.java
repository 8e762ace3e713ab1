package com.beltatra.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable menu item read by Gson. Its variants are items of the same type, so an item and its
 * variants form a tree.
 */
public class MenuItemModel implements Serializable {
    private String id;
    private String name;
    /**
     * sp and tax are strings, so any sum must parse them first.
     */
    private String sp;
    private String tax;
    private String menuViewType;
    /**
     * The snake-case name matches the JSON key directly. This count is stored apart from the
     * variants list and is not derived from that list's size.
     */
    private int variant_count;
    private List<MenuItemModel> variants;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSp() {
        return sp;
    }

    public String getTax() {
        return tax;
    }

    public String getMenuViewType() {
        return menuViewType;
    }

    public int getVariant_count() {
        return variant_count;
    }

    public List<MenuItemModel> getVariants() {
        return variants;
    }
}

/*
 * Serializable cart row whose ids, quantity and prices are all strings. The constructor sets seven
 * fields, and actualParent, isHnh and mappingId stay null until their setters run. AppTestBase
 * builds one with qty "1", sp "180" and tax "9" to seed a business's cart.
 */
package com.beltatra.model.cart;

import java.io.Serializable;

public class CartItemModel implements Serializable {
    private String itemId;
    /**
     * Quantity is text, so code that totals the cart must parse it. For example, two of an item at
     * sp "180" shows as ₹360.00 in the tests.
     */
    private String qty;
    private String parentItemId;
    private String businessId;
    private String sp;
    private String discount;
    private String tax;
    private String actualParent;
    private String isHnh;
    private String mappingId;

    /**
     * Nothing here checks the values; the tests pass an empty string for parentItemId and for
     * discount.
     */
    public CartItemModel(String itemId, String qty, String parentItemId, String businessId, String sp, String discount, String tax) {
        this.itemId = itemId;
        this.qty = qty;
        this.parentItemId = parentItemId;
        this.businessId = businessId;
        this.sp = sp;
        this.discount = discount;
        this.tax = tax;
    }

    public String getItemId() {
        return itemId;
    }

    public String getQty() {
        return qty;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getSp() {
        return sp;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTax() {
        return tax;
    }

    public String getActualParent() {
        return actualParent;
    }

    public void setActualParent(String actualParent) {
        this.actualParent = actualParent;
    }

    public String getIsHnh() {
        return isHnh;
    }

    public void setIsHnh(String isHnh) {
        this.isHnh = isHnh;
    }

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }
}

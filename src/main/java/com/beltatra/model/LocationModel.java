/*
 * Serializable store record. Gson fills it from the stores list and from a feed's business, and
 * AppTestBase saves it as the current business. Every field is text, including pureVegetarian.
 */
package com.beltatra.model;

import java.io.Serializable;

public class LocationModel implements Serializable {
    private String id;
    private String locality;
    private String city;
    private String pureVegetarian;
    private String feedFlow;
    /**
     * Has the only setter, so the feed version can change after parsing.
     */
    private String businessFeedVer;

    public String getId() {
        return id;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getPureVegetarian() {
        return pureVegetarian;
    }

    public String getFeedFlow() {
        return feedFlow;
    }

    public String getBusinessFeedVer() {
        return businessFeedVer;
    }

    public void setBusinessFeedVer(String businessFeedVer) {
        this.businessFeedVer = businessFeedVer;
    }
}

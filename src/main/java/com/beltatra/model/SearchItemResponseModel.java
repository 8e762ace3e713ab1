package com.beltatra.model;

import com.beltatra.model.response.feed.FeedMenuModel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson body of the search endpoint: matching items grouped under their feed sections.
 */
public class SearchItemResponseModel implements Serializable {
    private List<FeedMenuModel> items;

    public List<FeedMenuModel> getItems() {
        return items;
    }
}

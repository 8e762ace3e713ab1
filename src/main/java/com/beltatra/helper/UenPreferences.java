/*
 * Wraps the "uen_prefs" SharedPreferences: the veg filter flag, the current business and the user
 * stored as Gson JSON, the last feed with its business id and arrival hour, and the business of
 * the cart rows. Writes use apply, so new values can be read at once while saving to disk goes on
 * in the background.
 */
package com.beltatra.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltatra.model.LocationModel;
import com.beltatra.model.UserModel;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

public class UenPreferences {
    private static final String SHOW_VEG = "show_veg";
    private static final String CURRENT_BUSINESS = "current_business";
    private static final String FEED_RESPONSE = "feed_response";
    private static final String FEED_BUSINESS_ID = "feed_business_id";
    private static final String FEED_TIME = "feed_time";
    private static final String CURRENT_DB_BUSINESS = "current_db_business";
    private static final String USER_DATA = "user_data";

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public UenPreferences(Context context) {
        sp = context.getSharedPreferences("uen_prefs", Context.MODE_PRIVATE);
    }

    public boolean getShowVeg() {
        return sp.getBoolean(SHOW_VEG, false);
    }

    public void setShowVeg(boolean showVeg) {
        sp.edit().putBoolean(SHOW_VEG, showVeg).apply();
    }

    public LocationModel getCurrentBusiness() {
        // Gson returns null for a missing value, so an empty LocationModel is returned instead and
        // callers never get null.
        LocationModel business = gson.fromJson(sp.getString(CURRENT_BUSINESS, null), LocationModel.class);
        return business != null ? business : new LocationModel();
    }

    public void setCurrentBusiness(LocationModel business) {
        sp.edit().putString(CURRENT_BUSINESS, gson.toJson(business)).apply();
    }

    public String getBusinessFeedVer() {
        // Read from the stored business, so it changes only when setCurrentBusiness stores a new
        // one.
        return getCurrentBusiness().getBusinessFeedVer();
    }

    /** Keeps the feed with its business and the hour it arrived, counted from the epoch. */
    public void setFeedResponseToPref(String json, String businessId) {
        // Hours since the epoch as an int, so 7,200,000 ms gives 2; all three values go in one
        // edit and are saved together.
        sp.edit().putString(FEED_RESPONSE, json).putString(FEED_BUSINESS_ID, businessId)
                .putInt(FEED_TIME, (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())).apply();
    }

    public String getFeedResponse() {
        return sp.getString(FEED_RESPONSE, "");
    }

    public String getFeedResponseBusinessId() {
        return sp.getString(FEED_BUSINESS_ID, "");
    }

    public int getFeedResponseTime() {
        // -1 means no feed has been stored yet.
        return sp.getInt(FEED_TIME, -1);
    }

    public String getCurrentDbBusiness() {
        return sp.getString(CURRENT_DB_BUSINESS, "");
    }

    public void setCurrentDbBusiness(String businessId) {
        sp.edit().putString(CURRENT_DB_BUSINESS, businessId).apply();
    }

    public UserModel getUserData() {
        UserModel user = gson.fromJson(sp.getString(USER_DATA, null), UserModel.class);
        // The same null fallback as getCurrentBusiness, giving an empty UserModel.
        return user != null ? user : new UserModel();
    }

    public void clearPreferences() {
        // Removes every key, including the current business and the cached feed.
        sp.edit().clear().apply();
    }
}

/*
 * Builds the address of a business's static feed file on the API server from the current base URL,
 * the business id, a version and the veg choice.
 */
package com.beltatra.helper.home;

import com.beltatra.helper.retrofit.UenApiClient;

public class HomeTemplateUtil {

    /** The static feed of a business: feed/<id>.json, or feed/<id>_veg.json for veg only. */
    public static String getFeedUrl(String ver, String businessId, boolean vegOnly) {
        // The version rides as a query parameter. For example, ver "3", businessId "101" and
        // vegOnly true give BASE_URL + "feed/101_veg.json?ver=3".
        return UenApiClient.BASE_URL + "feed/" + businessId + (vegOnly ? "_veg" : "") + ".json?ver=" + ver;
    }
}

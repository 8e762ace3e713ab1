/*
 * Declares the HTTP endpoints that Retrofit implements for UenApiClient. Relative paths resolve
 * against the base URL. Each method returns an unstarted Call that the caller enqueues or
 * executes.
 */
package com.beltatra.helper.retrofit;

import com.beltatra.model.LocationModel;
import com.beltatra.model.SearchItemResponseModel;
import com.beltatra.model.response.feed.FeedResponseModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UenApiInterface {
    /**
     * Takes a full URL, such as the one HomeTemplateUtil.getFeedUrl builds, in place of a path.
     * The body stays raw so the caller can handle gzip itself.
     */
    @GET
    Call<ResponseBody> getStaticFeedApi(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Same shape as the method above; only the URL passed in differs.
     */
    @GET
    Call<ResponseBody> getStaticFeedVegOnlyApi(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Answers are parsed straight into FeedResponseModel.
     */
    @GET("section_variant_feed")
    Call<FeedResponseModel> getSectionVariantFeedsApi(@Query("business_id") String businessId, @Query("section_id") String sectionId);

    @GET("search")
    Call<SearchItemResponseModel> searchItemViaStringApi(@Query("business_id") String businessId, @Query("q") String query);

    /**
     * The four fields travel as a form-encoded POST body.
     */
    @FormUrlEncoded
    @POST("debug")
    Call<ResponseBody> debugApi(@Field("user_id") String userId, @Field("business_id") String businessId, @Field("url") String url, @Field("response") String response);

    /**
     * Gson maps the JSON array directly onto a list of LocationModel.
     */
    @GET("stores")
    Call<List<LocationModel>> getStoresApi();
}

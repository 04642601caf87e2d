/*
 * Declares a Retrofit call that fetches recommendations related to one piece of content for one
 * profile. Both overloads send the same request, and only the first adds an x-app-options header.
 * The response is untyped Object. Retrofit leaves a query parameter out of the URL when its
 * argument is null, so callers can pass null for any filter they do not use.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Path segments come from profileId and contentId. Authorization and sid become request headers.
 * Every other argument becomes a query parameter of the same name.
 */
public interface ContentRecommendationEndPointV51Api {

  /**
   * Profile and content ids go into the path. Authorization and x-symerex-sid go as headers. The
   * filters are optional query parameters.
   */
  @Headers({
      "Content-Type:application/json"
  })
  @GET("guide" +
      "/v5.1/recommendations" +
      "/{carrierproductversion}" +
      "/profile/{profile_id}" +
      "/content/{content_id}" +
      "/recommendation.json")
  Observable<Object> getContentRecommendation(
      @Header("x-app-options") String appOptions,
      @Path("profile_id") String profileId,
      @Header("Authorization") String authorization,
      @Header("x-symerex-sid") String sid,
      @Path("content_id") String contentId,
      @Query("recommendation_type") String recommendationType,
      @Query("length") String length,
      @Query("genre") String genre,
      @Query("exclude_genre") String excludeGenre,
      @Query("offer_id") String offerId,
      @Query("region") String region,
      @Query("parental_rating") String parentalRating,
      @Query("exclude_parental_rating") String excludeParentalRating,
      @Query("device") String device,
      @Query("network") String network,
      @Query("availability") String availability,
      @Query("is_out_of_home_enabled") Boolean isOutOfHomeEnabled,
      @Query("provider_categories") String providerCategories);

  /**
   * Sends the same request as the method above without the x-app-options header.
   * isOutOfHomeEnabled is written as "true" or "false", and a null value drops the parameter.
   */
  @Headers({
      "Content-Type:application/json"
  })
  @GET("guide" +
      "/v5.1/recommendations" +
      "/{carrierproductversion}" +
      "/profile/{profile_id}" +
      "/content/{content_id}" +
      "/recommendation.json")
  Observable<Object> getContentRecommendation(
      @Path("profile_id") String profileId,
      @Header("Authorization") String authorization,
      @Header("x-symerex-sid") String sid,
      @Path("content_id") String contentId,
      @Query("recommendation_type") String recommendationType,
      @Query("length") String length,
      @Query("genre") String genre,
      @Query("exclude_genre") String excludeGenre,
      @Query("offer_id") String offerId,
      @Query("region") String region,
      @Query("parental_rating") String parentalRating,
      @Query("exclude_parental_rating") String excludeParentalRating,
      @Query("device") String device,
      @Query("network") String network,
      @Query("availability") String availability,
      @Query("is_out_of_home_enabled") Boolean isOutOfHomeEnabled,
      @Query("provider_categories") String providerCategories);

}

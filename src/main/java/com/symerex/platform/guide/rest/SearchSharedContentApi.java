/*
 * Declares Retrofit GET methods for the v5.2 shared-content search and its details variant, each
 * in a plain form and a form led by an x-app-options header argument. All four take the same
 * twelve String query arguments, with ref_types first and include_ovd last. Each emits the untyped
 * response body through an RxJava Observable that sends the request when subscribed.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SearchSharedContentApi {
  /**
   * Argument order differs from the v5.1 shared search: ref_types leads and timezone comes before
   * include_suspended, so calls moved between the two versions must reorder their arguments. Any
   * null argument is omitted from the URL.
   */
  @GET("guide/v5.2/search/{carrierproductversion}/search/shared.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSharedContent(
      @Query("ref_types") String refTypes,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("timezone") String timezone,
      @Query("include_suspended") String includeSuspended,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection,
      @Query("include_ovd") String includeOvd
  );

  /**
   * appOptions is the only header; when it is null, Retrofit leaves the header off.
   */
  @GET("guide/v5.2/search/{carrierproductversion}/search/shared.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSharedContent(
      @Header("x-app-options") String appOptions,
      @Query("ref_types") String refTypes,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("timezone") String timezone,
      @Query("include_suspended") String includeSuspended,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection,
      @Query("include_ovd") String includeOvd
  );

  /**
   * Same query list as searchSharedContent; only the path gains the details segment.
   */
  @GET("guide/v5.2/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSharedContentDetails(
      @Query("ref_types") String refTypes,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("timezone") String timezone,
      @Query("include_suspended") String includeSuspended,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection,
      @Query("include_ovd") String includeOvd
  );

  /**
   * Header form of the details search; its arguments follow appOptions in the same order as the
   * plain form.
   */
  @GET("guide/v5.2/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSharedContentDetails(
      @Header("x-app-options") String appOptions,
      @Query("ref_types") String refTypes,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("timezone") String timezone,
      @Query("include_suspended") String includeSuspended,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection,
      @Query("include_ovd") String includeOvd
  );

}

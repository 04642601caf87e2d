/*
 * Declares Retrofit GET methods for the guide v5.1 search API, each turned by a Retrofit instance
 * into a request whose query string is built from its @Query arguments. The response comes back
 * through an RxJava 1 Observable. Every endpoint appears twice: once bare, and once led by an
 * x-app-options header argument, so callers choose the overload by whether they have options to
 * send. The plain, details, shared and shared-details searches take the same eleven query
 * arguments in the same order, while suggest takes three. The body type is Object, so the caller
 * and the configured converter decide how the response is read.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Every query value is a String, so callers format numbers and flags themselves. Retrofit leaves a
 * null argument out of the query string rather than sending it empty.
 */
public interface SearchEndpointV51Api {
  /**
   * Under Retrofit's RxJava adapter the Observable is cold: no request is sent until something
   * subscribes, and each new subscription issues the request again.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContent(
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  /**
   * Retrofit omits a header whose value is null, so passing null for appOptions sends the same
   * request as the overload without the header.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContent(
      @Header("x-app-options") String appOptions,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  /**
   * Same parameter list and order as searchContent; only the path differs. The arguments are
   * positional Strings, so swapping two of them, such as offset and length, still compiles and
   * sends the wrong values.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentDetails(
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  @GET("guide/v5.1/search/{carrierproductversion}/search/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentDetails(
      @Header("x-app-options") String appOptions,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  /**
   * Shared search keeps the exact argument order of searchContent, which differs from the v5.2
   * shared search, where ref_types comes first and timezone precedes include_suspended.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/shared.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentShared(
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  @GET("guide/v5.1/search/{carrierproductversion}/search/shared.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentShared(
      @Header("x-app-options") String appOptions,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  /**
   * Shared details combines the shared and details path segments but keeps the same eleven
   * arguments.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentSharedDetails(
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  @GET("guide/v5.1/search/{carrierproductversion}/search/shared/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchContentSharedDetails(
      @Header("x-app-options") String appOptions,
      @Query("q") String query,
      @Query("offset") String offset,
      @Query("length") String length,
      @Query("timeslice") String timeslice,
      @Query("start_time") String startTime,
      @Query("ref_types") String refTypes,
      @Query("include_suspended") String includeSuspended,
      @Query("timezone") String timezone,
      @Query("facets") String facets,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection
  );

  /**
   * Suggest sends only q, length and ref_types. The offset, time window, facet and sort arguments
   * of the search methods have no counterpart here.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/suggest.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSearchSuggestion(
      @Query("q") String query,
      @Query("length") String length,
      @Query("ref_types") String refTypes
  );

  /**
   * Header form of suggest; the three query arguments follow appOptions in the same order.
   */
  @GET("guide/v5.1/search/{carrierproductversion}/search/suggest.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSearchSuggestion(
      @Header("x-app-options") String appOptions,
      @Query("q") String query,
      @Query("length") String length,
      @Query("ref_types") String refTypes
  );

}

/*
 * Declares the v5.2 series details call as a pair of Retrofit GET methods, one with and one
 * without the x-app-options header, each returning the raw response as an Observable.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SearchSeriesDetailsApi {
  /**
   * The two flags are Boolean objects. Retrofit writes true or false into the query, and a null
   * flag drops the parameter entirely.
   */
  @GET("guide/v5.2/lineup/{carrierproductversion}/series/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSeriesDetails(
      @Query("series_ids") String seriesIds,
      @Query("include_children") Boolean includeChildren,
      @Query("include_ovd") Boolean includeOvd,
      @Query("metadata_root_ids") String metadataRootIds
  );

  @GET("guide/v5.2/lineup/{carrierproductversion}/series/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> searchSeriesDetails(
      @Header("x-app-options") String appOptions,
      @Query("series_ids") String seriesIds,
      @Query("include_children") Boolean includeChildren,
      @Query("include_ovd") Boolean includeOvd,
      @Query("metadata_root_ids") String metadataRootIds
  );

}

/*
 * Declares the v5.1 series lookup, a GET on lineup/series.json that takes only a series_ids
 * string, with an overload that also sends x-app-options.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SearchSeriesDetailsV51Api {
  @GET("guide/v5.1/lineup/series.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSeriesDetails(
      @Query("series_ids") String seriesIds
  );

  @GET("guide/v5.1/lineup/series.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSeriesDetails(
      @Header("x-app-options") String appOptions,
      @Query("series_ids") String seriesIds
  );

}

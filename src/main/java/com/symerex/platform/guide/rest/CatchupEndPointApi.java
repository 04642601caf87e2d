/*
 * Declares a Retrofit call that fetches catchup recording details for programs from a given guide
 * provider. It comes in two overloads: one sends an x-app-options header and one leaves it out.
 * The response is untyped Object, so callers must interpret the JSON themselves.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This interface represents a REST API for Catchup End Point.
 */
public interface CatchupEndPointApi {

  /**
   * guideProvider fills the {guide-provider} segment; all program ids travel as a single
   * program_ids query string.
   */
  @Headers({
      "Content-Type:application/json"
  })
  @GET("guide" +
      "/v5/recording" +
      "/{carrierproductversion}" +
      "/{guide-provider}" +
      "/catchup" +
      "/recording_details.json")
  Observable<Object> getCatchupDetails(@Header("x-app-options") String appOptions, @Path("guide-provider") String guideProvider,
                                                    @Query("program_ids") String program_ids);

  @Headers({
      "Content-Type:application/json"
  })
  @GET("guide" +
      "/v5/recording" +
      "/{carrierproductversion}" +
      "/{guide-provider}" +
      "/catchup" +
      "/recording_details.json")
  Observable<Object> getCatchupDetails(@Path("guide-provider") String guideProvider,
                                                    @Query("program_ids") String program_ids);

}

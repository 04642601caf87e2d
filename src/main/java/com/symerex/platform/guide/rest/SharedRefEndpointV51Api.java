/*
 * Declares the v5.1 shared_ref details GET, with and without the x-app-options header. Unlike the
 * v5.2 interface, it has no include_ovd or metadata_root_ids parameters, so only regions, ids and
 * the asset flag are sent.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SharedRefEndpointV51Api {
  @GET("guide/v5.1/lineup/{carrierproductversion}/shared_ref/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSharedRefDetails(
      @Query("regions") String regions,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_assets") Boolean includeAssets
  );

  @GET("guide/v5.1/lineup/{carrierproductversion}/shared_ref/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSharedRefDetails(
      @Header("x-app-options") String appOptions,
      @Query("regions") String regions,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_assets") Boolean includeAssets
  );

}

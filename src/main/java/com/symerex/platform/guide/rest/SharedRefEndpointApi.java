/*
 * Declares the v5.2 shared_ref details GET in plain and x-app-options forms. Regions, ids and
 * metadata roots are sent as strings, the asset and OVD choices as Boolean query flags, and the
 * raw body comes back through an Observable.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SharedRefEndpointApi {
  /**
   * A null Boolean leaves its flag out of the query instead of sending false.
   */
  @GET("guide/v5.2/lineup/{carrierproductversion}/shared_ref/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSharedRefDetails(
      @Query("regions") String regions,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_assets") Boolean includeAssets,
      @Query("include_ovd") Boolean includeOvd,
      @Query("metadata_root_ids") String metadataRootIds
  );

  @GET("guide/v5.2/lineup/{carrierproductversion}/shared_ref/details.json")
  @Headers("Content-Type:application/json")
  Observable<Object> getSharedRefDetails(
      @Header("x-app-options") String appOptions,
      @Query("regions") String regions,
      @Query("shared_ref_ids") String sharedRefIds,
      @Query("include_assets") Boolean includeAssets,
      @Query("include_ovd") Boolean includeOvd,
      @Query("metadata_root_ids") String metadataRootIds
  );

}

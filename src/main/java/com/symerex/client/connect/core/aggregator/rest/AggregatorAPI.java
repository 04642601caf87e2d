package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.rest.MobiRestConnector;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The aggregator backend: the tiles and tile lists (screens) of the home pages, and the same from
 * the "lorsanix" promotion source with its setting. The auth mode says whether the user is signed
 * in, so the tiles fit what the user may watch. Retrofit leaves out any query parameter or header
 * passed as null.
 */
public interface AggregatorAPI {

  /**
   * One tile by id.
   */
  @GET("aggregator/v2/{carrierproductversion}/tile/{tile_id}.json")
  @Headers("Content-Type:application/json")
  Observable<AggregatorTileListResponse.Tiles> getTile(
      @Path("tile_id") String tileId,
      @Query("auth_mode") String authMode);

  /**
   * One page of a tile list (a screen such as "featured-screen"); the query map carries length,
   * next_tile_id, regions, drm_rights, timezone, offer_ids, start_time, timeslice, ...
   */
  @GET("aggregator/v2/{carrierproductversion}/tile_list/{tile_list_id}.json")
  @Headers("Content-Type:application/json")
  Observable<AggregatorTileListResponse> getTileListV2(
      @Path("tile_list_id") String tileListId,
      @QueryMap Map<String, String> params);

  /**
   * One promotion tile by its query, for the configured setting.
   */
  @GET("aggregator/v2/{carrierproductversion}/lorsanix/tile.json")
  @Headers("Content-Type:application/json")
  Observable<AggregatorTileListResponse.Tiles> getLorsanixTile(
      @Query("tile_query") String tileQuery,
      @Query("setting") String setting,
      @Query("auth_mode") String authMode);

  /**
   * One page of a promotion section, for the configured setting.
   */
  @GET("aggregator/v2/{carrierproductversion}/lorsanix/{section}/tile_list.json")
  @Headers("Content-Type:application/json")
  Observable<AggregatorTileListResponse> getLorsanixTileListV2(
      @Header(MobiRestConnector.CACHE_TIME_HEADER) String cacheTime,
      @Path("section") String section,
      @Query("setting") String setting,
      @QueryMap Map<String, String> params);
}

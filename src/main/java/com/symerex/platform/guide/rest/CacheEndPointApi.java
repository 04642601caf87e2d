/*
 * Declares Retrofit calls that evict server-side caches. Each call comes in two overloads, one
 * that sends an x-app-options header and one that does not. The config-manager eviction is a GET
 * on a fixed path. The other eviction is a POST to a path built from the cache name. The Void type
 * means callers only learn whether the call succeeded or failed.
 */
package com.symerex.platform.guide.rest;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * This interface represents a REST API for Cache End Point.
 */
public interface CacheEndPointApi {

  @Headers({
      "Content-Type:application/json"
  })
  @GET("admin/cache/evict/configManager.json")
  Observable<Void> invalidateConfigManagerCache(@Header("x-app-options") String appOptions);

  @Headers({
      "Content-Type:application/json"
  })
  @GET("admin/cache/evict/configManager.json")
  Observable<Void> invalidateConfigManagerCache();

  /**
   * cacheName fills the path segment, so "foo" targets admin/cache/evict/foo.json; Retrofit
   * URL-encodes path values by default.
   */
  @Headers({
      "Content-Type:application/json"
  })
  @POST("admin/cache/evict/{cache_name}.json")
  Observable<Void> invalidateRecommendationsCache(@Header("x-app-options") String appOptions, @Path("cache_name") String cacheName);

  @Headers({
      "Content-Type:application/json"
  })
  @POST("admin/cache/evict/{cache_name}.json")
  Observable<Void> invalidateRecommendationsCache(@Path("cache_name") String cacheName);

}

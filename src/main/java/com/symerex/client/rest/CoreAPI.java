package com.symerex.client.rest;

import com.google.gson.JsonObject;
import com.symerex.client.rest.data.IpVerificationResponse;
import com.symerex.client.rest.data.OfferDetailsResponse;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.PurchasedResponse;
import com.symerex.client.rest.data.TemplateResponse;
import com.symerex.platform.core.dto.RecentList;

import java.util.List;

import app.location.IpLocationManager;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * The core backend: the client configuration, the signed-in user's profile and purchases, the
 * stream URL templates and the IP check. The x-app-options header names the app step a call
 * belongs to ("launch_sequence", "authentication"). Retrofit leaves out any query parameter or
 * header passed as null.
 */
public interface CoreAPI {

  /**
   * The remote client configuration for this app and device, as a JSON object of keys. The whole
   * response is given back, so a failed answer reaches the caller's fallback instead of ending the
   * stream.
   */
  @GET("core/v5/config/{carrierproductversion}/client_config.json")
  @Headers("Content-Type:application/json")
  Observable<Response<JsonObject>> getClientConfig(
      @Query("app_name") String appName,
      @Query("network_type") String networkType,
      @Query("device_id") String deviceId,
      @Query("platform") String platform,
      @Query("os_version") String osVersion,
      @Query("device_model") String deviceModel,
      @Query("device_name") String deviceName,
      @Query("country") String country,
      @Query("language") String language,
      @Query("supports_64_bits") String supports64Bits,
      @Header("x-app-options") String appOptions);

  /**
   * The client dictionary of a language: strings by their resource names (the legal texts among
   * them). A language without one answers 404.
   */
  @GET("core/v5/config/{carrierproductversion}/dictionary/{language}.json")
  Observable<JsonObject> getDictionary(@Path("language") String language);

  /**
   * The stream URL template of a media class and transport.
   */
  @GET("core/v5/config/{carrierproductversion}/url_template.json")
  @Headers("Content-Type:application/json")
  Single<TemplateResponse> getTemplate(
      @Query("media_class") String mediaClass,
      @Query("transport") String transport,
      @Query("base_url") String baseUrl,
      @Query("app_version") String appVersion,
      @Query("device_name") String deviceName,
      @Query("template_name") String templateName,
      @Query("session_id") String sessionId,
      @Query("extra") String extra,
      @Query("platform") String platform,
      @Query("secure") String secure,
      @Header("x-app-options") String appOptions);

  /**
   * The purchases of a user's profile, filtered by purchase type ("content", ...), offer ids,
   * statuses and SKU ids (each comma-separated, null for no filter).
   */
  @GET("core/v5/purchase/{carrierproductversion}/user/{user_id}/profile/{profile_id}/purchased.json")
  @Headers("Content-Type:application/json")
  Observable<PurchasedResponse> getPurchased(
      @Path("user_id") String userId,
      @Path("profile_id") String profileId,
      @Query("purchase_type") String purchaseType,
      @Query("offer_ids") String offerIds,
      @Query("statuses") String statuses,
      @Query("sku_ids") String skuIds);

  /**
   * The offers with the given ids (comma-separated): type, name, SKUs, billing and trial terms.
   */
  @GET("core/v5/purchase/{carrierproductversion}/offer_details.json")
  @Headers("Content-Type:application/json")
  Observable<OfferDetailsResponse> getOfferDetails(@Query("offer_ids") String offerIds);

  /**
   * The profile the access token in the Authorization header ("Bearer ...") belongs to.
   */
  @GET("core/v5/profile/{carrierproductversion}/current_profile.json")
  @Headers("Content-Type:application/json")
  Single<Profile> getCurrentProfile(@Header("Authorization") String authorization);

  /**
   * The profiles of the account the access token in the Authorization header ("Bearer ...")
   * belongs to.
   */
  @GET("core/v5/profile/{carrierproductversion}/profiles.json")
  @Headers("Content-Type:application/json")
  Single<List<Profile>> getProfiles(@Header("Authorization") String authorization);

  /**
   * Whether the device's public IP address differs from the one the profile's token was issued
   * for.
   */
  @GET("core/v5/profile/{carrierproductversion}/profile/{profile_id}/ip_verified.json")
  @Headers("Content-Type:application/json")
  Single<IpVerificationResponse> getIPVerified(
      @Header("x-app-options") String appOptions,
      @Path("profile_id") String profileId,
      @Query("ip_address") String ipAddress);

  /**
   * The region that the device's public IP address places the profile's device in.
   */
  @GET("core/v5/profile/{carrierproductversion}/profile/{profile_id}/ip_location.json")
  @Headers("Content-Type:application/json")
  Single<IpLocationManager.Location> getIpLocation(@Path("profile_id") String profileId);

  /**
   * The watch history of a profile: one item per content watched, with its position and whether
   * it was watched to the end.
   */
  @GET("core/v5/recents/{carrierproductversion}/profile/{profile_id}/recents.json")
  @Headers("Content-Type:application/json")
  Observable<RecentList> getRecents(@Path("profile_id") String profileId);

  /**
   * Adds the items to the watch history of a profile; an item of a content already there replaces
   * it.
   */
  @POST("core/v5/recents/{carrierproductversion}/profile/{profile_id}/recents.json")
  @Headers("Content-Type:application/json")
  Completable saveRecents(@Path("profile_id") String profileId, @Body RecentList recents);

  /**
   * Uploads log lines of the app: the body is a JSON array of {timestamp, level, logger, message}
   * objects.
   */
  @POST("core/v5/log/{carrierproductversion}/logs.json")
  Call<Void> uploadLogs(@Body RequestBody logs);
}

package com.symerex.platform.identity.rest;

import com.symerex.platform.identity.dto.SwitchProfileRequest;
import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.dto.TokensRequest;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The identity service's token endpoints: refreshing the operator's tokens, getting tokens for a
 * new network (IP) and switching the tokens to another profile. Switching comes as a pair of
 * overloads; the first adds an x-app-options request header as its first argument. Retrofit
 * leaves out any query parameter or header passed as null.
 */
public interface AuthManagerServiceApi {

  /**
   * New tokens for the grant in the body (refresh_token, ...). The device values are optional.
   */
  @POST("identity/v5/auth/{carrierproductversion}/tokens.json")
  @Headers("Content-Type:application/json")
  Observable<Token> getTokens(
      @Header("x-app-options") String appOptions,
      @Body TokensRequest body,
      @Query("device_id") String deviceId,
      @Query("device_name") String deviceName,
      @Query("device_type") String deviceType,
      @Query("os_version") String osVersion,
      @Query("app_version") String appVersion,
      @Query("ip_address") String ipAddress);

  /**
   * Tokens of the profile for the device's current network, for the bearer token in the
   * Authorization header.
   */
  @POST("identity/v5/auth/{carrierproductversion}/profile/{profile_id}/network_change.json")
  @Headers("Content-Type:application/json")
  Observable<Token> handleNetworkChange(
      @Path("profile_id") String profileId,
      @Header("Authorization") String authorization,
      @Query("ip_address") String ipAddress);

  /**
   * Tokens of another profile of the account, for the access token in the body.
   */
  @POST("identity/v5/auth/{carrierproductversion}/profile/{from_profile_id}/switch/{to_profile_id}.json")
  @Headers("Content-Type:application/json")
  Observable<Token> switchProfile(
      @Header("x-app-options") String appOptions,
      @Path("from_profile_id") String fromProfileId,
      @Path("to_profile_id") String toProfileId,
      @Body SwitchProfileRequest body);

  /**
   * Same request as above, without the x-app-options header.
   */
  @POST("identity/v5/auth/{carrierproductversion}/profile/{from_profile_id}/switch/{to_profile_id}.json")
  @Headers("Content-Type:application/json")
  Observable<Token> switchProfile(
      @Path("from_profile_id") String fromProfileId,
      @Path("to_profile_id") String toProfileId,
      @Body SwitchProfileRequest body);
}

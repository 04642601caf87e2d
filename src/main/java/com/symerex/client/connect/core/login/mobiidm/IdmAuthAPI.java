package com.symerex.client.connect.core.login.mobiidm;

import com.symerex.platform.identity.dto.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The identity services the sign-in plugins call: the operator's token endpoint (password or
 * ext_assertion grant) and the identity provider's (IDAM) OAuth token, refresh, user info and
 * logout. The x-app-options header names the app step ("authentication"). The calls are run
 * synchronously by the plugins.
 */
public interface IdmAuthAPI {

  /**
   * The operator's access and refresh tokens, for a password grant (single pass) or for an IDAM
   * access token given as ext_assertion (two pass).
   */
  @POST("identity/v5/auth/{carrierproductversion}/token.json")
  @Headers("Content-Type:application/json")
  Call<Token> getAuthTokenFromIdmAuth(@Header("x-app-options") String appOptions, @Body TokenRequestPostData postData);

  /**
   * The IDAM OAuth token for an e-mail and password.
   */
  @POST("idam/v1/oauth/token.json")
  @Headers("Content-Type:application/json")
  Call<Token> getOAuthToken(@Body TokenRequestPostData postData);

  /**
   * The data of the user the IDAM access token belongs to.
   */
  @GET("idam/v1/oauth/user_info.json")
  @Headers("Content-Type:application/json")
  Call<IdmUserData> getOAuthUserInfo(@Header("x-app-options") String appOptions,
                                     @Header("x-idam-access-token") String accessToken);

  /**
   * A new IDAM OAuth token for the IDAM refresh token.
   */
  @POST("idam/v1/oauth/refresh_token.json")
  @Headers("Content-Type:application/json")
  Call<Token> getRenewedOAuthToken(@Header("x-app-options") String appOptions, @Body TokenRequestPostData postData);

  /**
   * Ends the IDAM session of the bearer token.
   */
  @POST("idam/v1/oauth/logout.json")
  @Headers("Content-Type:application/json")
  Call<Void> logout(@Header("Authorization") String authorization,
                    @Header("x-ext-credential") String extCredential);
}

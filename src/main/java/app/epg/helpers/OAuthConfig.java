package app.epg.helpers;

import app.AppModels;

/**
 * The OAuth client the app signs in to the IDM service as: its id and secret come from the client
 * config ("oauth_client_id", "oauth_client_secret").
 */
public final class OAuthConfig {

    private OAuthConfig() {
    }

    public static String getClientId() {
        return AppModels.getInstance().getString("oauth_client_id");
    }

    public static String getClientSecret() {
        return AppModels.getInstance().getString("oauth_client_secret");
    }
}

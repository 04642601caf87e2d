/*
 * Reads the OAuth client and media domain settings from AppModels on every call, and puts a domain
 * into URL templates.
 */
package app.epg.helpers;

import app.AppModels;
import kotlin.jvm.functions.Function2;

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

    /**
     * The domain media is served from ("oauth_primary_domain" in the client config).
     */
    public static String getPrimaryDomain() {
        return AppModels.getInstance().getString("oauth_primary_domain");
    }

    /**
     * The fallback media domain ("oauth_secondary_domain").
     */
    public static String getSecondaryDomain() {
        return AppModels.getInstance().getString("oauth_secondary_domain");
    }

    /**
     * The domain the current sign-in serves media from.
     */
    public static String current() {
        // Always the primary domain; nothing here ever picks the secondary one.
        return getPrimaryDomain();
    }

    /**
     * Puts the domain into a URL template's {DOMAIN} placeholder; a template without the
     * placeholder, or a blank domain, leaves the template as it is.
     */
    public static final Function2<String, String, String> templateRewriter = (domain, template) ->
            template == null || domain == null || domain.trim().isEmpty() ? template : template.replace("{DOMAIN}", domain);
}

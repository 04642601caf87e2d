/*
 * Saves a fetched template, after OAuthConfig's rewriter has run on it with the current config,
 * into the builder's preferences under URL_TEMPLATE_ plus the media class.
 */
package app.playback.policy;

import com.symerex.client.rest.data.TemplateResponse;

import app.epg.helpers.OAuthConfig;

public final class TemplateUrlStore implements rx.functions.Action1<TemplateResponse> {
    public final PlaybackUrlBuilder owner;
    public final String mediaClass;

    @Override
    public final void call(TemplateResponse tplResponse) {
        PlaybackUrlBuilder owner = this.owner;
        String mediaClass = this.mediaClass;

        String host = tplResponse.template;
        String url = OAuthConfig.templateRewriter.invoke(OAuthConfig.current(), host);

        // apply writes to disk asynchronously and reports no failure to the caller.
        owner.prefs.edit().putString("URL_TEMPLATE_" + mediaClass, url).apply();
    }

    public TemplateUrlStore(PlaybackUrlBuilder owner, String mediaClass) {
        this.owner = owner;
        this.mediaClass = mediaClass;
    }
}

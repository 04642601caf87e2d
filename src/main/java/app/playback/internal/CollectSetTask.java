/*
 * Lazily builds the set of domains and classes the URL builder accepts: first the primary and
 * secondary OAuth domains, then every entry of urlBuilder.knownClasses.
 */
package app.playback.internal;

import java.util.LinkedHashSet;
import java.util.Set;

import app.epg.helpers.OAuthConfig;
import app.playback.policy.PlaybackUrlBuilder;
import app.playback.resume.CollectionUtils;
import kotlin.jvm.functions.Function0;

public final class CollectSetTask implements Function0 {
    public final PlaybackUrlBuilder urlBuilder;

    public CollectSetTask(PlaybackUrlBuilder playbackUrlBuilder) {
        this.urlBuilder = playbackUrlBuilder;
    }

    @Override
    public final Object invoke() {
        PlaybackUrlBuilder urlBuilder = this.urlBuilder;
        String[] domains = {OAuthConfig.getPrimaryDomain(), OAuthConfig.getSecondaryDomain()};
        // Insertion order is kept and duplicates collapse. For example, if the secondary domain
        // equals the primary one, the set holds that domain once, and a known class that repeats a
        // domain adds nothing.
        Set set = new LinkedHashSet<>(CollectionUtils.mapCapacity(2));
        CollectionUtils.toCollection(domains, set);
        set.addAll(urlBuilder.knownClasses);
        return set;
    }
}

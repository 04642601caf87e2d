/*
 * Rebuilds the builder's knownClasses from the hosts of the stored TV, VOD and recording
 * templates.
 */
package app.playback.policy;

import com.symerex.client.connect.core.media.constants.MediaClass;

import app.playback.resume.CollectionUtils;

import java.util.HashSet;

public final class TransportSetUpdater implements rx.functions.Action0 {
    public final PlaybackUrlBuilder owner;

    @Override
    public final void call() {
        // Capacity 3 fits the three hosts; the set drops a host shared by several classes, and
        // hosts without text are skipped.
        HashSet<String> set = new HashSet<>(3);

        PlaybackUrlBuilder owner = this.owner;
        String tvTpl = owner.getUrlTemplate(MediaClass.TV.toString());
        String vodTpl = owner.getUrlTemplate(MediaClass.VOD.toString());
        String recTpl = owner.getUrlTemplate(MediaClass.RECORDING.toString());
        String tvHost = owner.getHost(tvTpl);
        String vodHost = owner.getHost(vodTpl);
        String recHost = owner.getHost(recTpl);

        if (CollectionUtils.hasText(tvHost)) {
            set.add(tvHost);
        }

        if (CollectionUtils.hasText(vodHost)) {
            set.add(vodHost);
        }

        if (CollectionUtils.hasText(recHost)) {
            set.add(recHost);
        }

        // The set is assigned whole at the end, replacing the old one rather than adding to it, so
        // hosts of removed templates disappear.
        owner.knownClasses = set;
    }

    public TransportSetUpdater(PlaybackUrlBuilder owner) {
        this.owner = owner;
    }
}

/*
 * Collects the distinct template keys a channel list needs and fetches them in parallel on the io
 * scheduler, merged into one Completable.
 */
package app.playback.policy;

import app.epg.guide.Channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.schedulers.Schedulers;

public final class TemplateFetchFunc implements rx.functions.Func1<List<? extends Channel>, rx.Completable> {
    public final PlaybackUrlBuilder owner;

    @Override
    public final rx.Completable call(List<? extends Channel> channels) {
        PlaybackUrlBuilder owner = this.owner;

        // The set removes duplicates, so each template key is fetched once.
        HashSet<String> urlTemplates = new HashSet<>();

        // A non-empty override wins over the channel's media class and also overwrites the static
        // PlaybackUrlBuilder.secretKey, so the last overriding channel in the list sets it.
        for (Channel channel : channels) {
            if (!channel.getMediaClassOverride().isEmpty()) {
                PlaybackUrlBuilder.secretKey = channel.getMediaClassOverride();
                urlTemplates.add(channel.getMediaClassOverride());
            } else if (PlaybackUrlBuilder.isCustomMediaClass(channel.mediaClass)) {
                urlTemplates.add(channel.mediaClass);
            }
        }

        List<rx.Completable> observables = new ArrayList<>();

        for (String tpl : urlTemplates) {
            // Each fetch recovers through TemplateErrorFunc, so a failure ends the merge only when
            // no stored template exists for that key.
            rx.Completable observable = owner.fetchSessionUrl(tpl)
                    .onErrorResumeNext(new TemplateErrorFunc(owner, tpl))
                    .subscribeOn(Schedulers.io());

            observables.add(observable);
        }

        return rx.Completable.merge(observables);
    }

    public TemplateFetchFunc(PlaybackUrlBuilder owner) {
        this.owner = owner;
    }
}

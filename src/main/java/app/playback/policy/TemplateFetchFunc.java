package app.playback.policy;

import app.epg.guide.Channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.schedulers.Schedulers;

public final class TemplateFetchFunc implements j0.j0.f<List<? extends Channel>, j0.i> {
    public final PlaybackUrlBuilder owner;

    @Override
    public final j0.i call(List<? extends Channel> channels) {
        PlaybackUrlBuilder owner = this.owner;

        HashSet<String> urlTemplates = new HashSet<>();

        // An override takes priority over a custom media class. The last channel with an override
        // decides the shared secretKey.
        for (Channel channel : channels) {
            if (!channel.getMediaClassOverride().isEmpty()) {
                PlaybackUrlBuilder.secretKey = channel.getMediaClassOverride();
                urlTemplates.add(channel.getMediaClassOverride());
            } else if (PlaybackUrlBuilder.isCustomMediaClass(channel.mediaClass)) {
                urlTemplates.add(channel.mediaClass);
            }
        }

        List<j0.i> observables = new ArrayList<>();

        // The set fetches each class once, even when many channels share it. Each fetch runs on
        // the io scheduler and tolerates errors separately.
        for (String tpl : urlTemplates) {
            j0.i observable = owner.fetchSessionUrl(tpl)
                    .v(new TemplateErrorFunc(owner, tpl))
                    .B(Schedulers.io());

            observables.add(observable);
        }

        return j0.i.f(new j0.k0.a.g(observables));
    }

    public TemplateFetchFunc(PlaybackUrlBuilder owner) {
        this.owner = owner;
    }
}

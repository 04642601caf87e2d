/*
 * Same recovery as MediaClassErrorFunc but keyed by a raw media class string: a failed fetch
 * completes normally when a stored template for that string exists, otherwise the error is passed
 * on.
 */
package app.playback.policy;


import java.util.Objects;

public final class TemplateErrorFunc implements rx.functions.Func1<Throwable, rx.Completable> {
    public final PlaybackUrlBuilder owner;
    public final String mediaClass;

    @Override
    public final rx.Completable call(Throwable error) {
        if (this.owner.getUrlTemplate(this.mediaClass) != null) {
            return rx.Completable.complete();
        } else {
            Objects.requireNonNull(error);
            return rx.Completable.error(error);
        }
    }

    public TemplateErrorFunc(PlaybackUrlBuilder owner, String mediaClass) {
        this.owner = owner;
        this.mediaClass = mediaClass;
    }
}

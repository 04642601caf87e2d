/*
 * Error handler for a Completable chain that swallows a failure when a URL template for the given
 * media class is already known, and passes the error on otherwise.
 */
package app.playback.policy;

import com.symerex.client.connect.core.media.constants.MediaClass;


import java.util.Objects;

public final class MediaClassErrorFunc implements rx.functions.Func1<Throwable, rx.Completable> {
    public final PlaybackUrlBuilder owner;
    public final MediaClass mediaClass;

    @Override
    public final rx.Completable call(Throwable error) {
        if (owner.getUrlTemplate(mediaClass.toString()) != null) {
            return rx.Completable.complete();
        } else {
            // requireNonNull makes a null error fail here with NullPointerException instead of
            // building an error Completable around null.
            Objects.requireNonNull(error);
            return rx.Completable.error(error);
        }
    }

    public MediaClassErrorFunc(PlaybackUrlBuilder owner, MediaClass mediaClass) {
        this.owner = owner;
        this.mediaClass = mediaClass;
    }
}

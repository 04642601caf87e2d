package app.playback.policy;

import com.symerex.client.connect.core.media.constants.MediaConstants$MEDIA_CLASS;

import j0.i$l;

import java.util.Objects;

public final class MediaClassErrorFunc implements j0.j0.f<Throwable, j0.i> {
    public final PlaybackUrlBuilder owner;
    public final MediaConstants$MEDIA_CLASS mediaClass;

    @Override
    public final j0.i call(Throwable error) {
        // A stored template turns the failure into completion. Without one the error is passed on.
        if (owner.getUrlTemplate(mediaClass.toString()) != null) {
            return j0.i.c();
        } else {
            Objects.requireNonNull(error);
            return j0.i.f(new i$l(error));
        }
    }

    public MediaClassErrorFunc(PlaybackUrlBuilder owner, MediaConstants$MEDIA_CLASS mediaClass) {
        this.owner = owner;
        this.mediaClass = mediaClass;
    }
}

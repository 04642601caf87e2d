package app.playback.policy;

import j0.i$l;

import java.util.Objects;

public final class TemplateErrorFunc implements j0.j0.f<Throwable, j0.i> {
    public final PlaybackUrlBuilder owner;
    public final String mediaClass;

    @Override
    public final j0.i call(Throwable error) {
        // If a template was already stored, the error is swallowed and the fetch completes, so a
        // stale template is kept over failing.
        if (this.owner.getUrlTemplate(this.mediaClass) != null) {
            return j0.i.c();
        } else {
            Objects.requireNonNull(error);
            return j0.i.f(new i$l(error));
        }
    }

    public TemplateErrorFunc(PlaybackUrlBuilder owner, String mediaClass) {
        this.owner = owner;
        this.mediaClass = mediaClass;
    }
}

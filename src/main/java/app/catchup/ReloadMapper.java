package app.catchup;

import j0.j0.f;

/**
 * Maps any notification to a new loadAll from the source; the notification itself is ignored.
 */
public final class ReloadMapper implements f {
    public final ChannelRepository repository;

    @Override
    public final Object call(Object notification) {
        return this.repository.source.loadAll();
    }

    public ReloadMapper(ChannelRepository repository) {
        this.repository = repository;
    }
}

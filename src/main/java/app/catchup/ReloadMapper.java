package app.catchup;

import rx.functions.Func1;

/**
 * Repeat predicate: answers with the source's loadAll(); the notification itself is ignored.
 */
public final class ReloadMapper implements Func1 {
    public final ChannelRepository repository;

    @Override
    public final Object call(Object notification) {
        return this.repository.source.loadAll();
    }

    public ReloadMapper(ChannelRepository repository) {
        this.repository = repository;
    }
}

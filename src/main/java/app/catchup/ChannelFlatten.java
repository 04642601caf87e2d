package app.catchup;

import rx.Observable;
import rx.functions.Func1;

/**
 * Repeat handler: every notification from the source triggers a full reload from the repository.
 */
public final class ChannelFlatten implements Func1 {
    public final ChannelRepository repository;

    @Override
    public final Object call(Object notifications) {
        ChannelRepository channelRepository = this.repository;
        Observable notificationObservable = (Observable) notifications;
        ReloadMapper reloadMapper = new ReloadMapper(channelRepository);
        return notificationObservable.map(reloadMapper);
    }

    public ChannelFlatten(ChannelRepository repository) {
        this.repository = repository;
    }
}

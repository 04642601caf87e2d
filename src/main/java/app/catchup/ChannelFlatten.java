package app.catchup;

import rx.Observable;
import rx.functions.Func1;

/**
 * Repeat handler: after each completion the source is subscribed again, for as long as
 * ReloadMapper answers true.
 */
public final class ChannelFlatten implements Func1 {
    public final ChannelRepository repository;

    @Override
    public final Object call(Object notifications) {
        ChannelRepository channelRepository = this.repository;
        Observable notificationObservable = (Observable) notifications;
        ReloadMapper reloadMapper = new ReloadMapper(channelRepository);
        return notificationObservable.takeWhile(reloadMapper);
    }

    public ChannelFlatten(ChannelRepository repository) {
        this.repository = repository;
    }
}

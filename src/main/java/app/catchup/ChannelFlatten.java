package app.catchup;

import j0.j0.f;
import j0.k0.a.t1;

/**
 * Repeat handler: every notification from the source triggers a full reload from the repository.
 */
public final class ChannelFlatten implements f {
    public final ChannelRepository repository;

    @Override
    public final Object call(Object notifications) {
        ChannelRepository channelRepository = this.repository;
        j0.u notificationObservable = (j0.u) notifications;
        ReloadMapper reloadMapper = new ReloadMapper(channelRepository);
        t1 operator = new t1<>(reloadMapper);
        return j0.u.W(new j0.k0.a.s<>(notificationObservable.f_3, operator));
    }

    public ChannelFlatten(ChannelRepository repository) {
        this.repository = repository;
    }
}

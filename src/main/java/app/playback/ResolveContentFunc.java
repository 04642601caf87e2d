/*
 * An RxJava map function. It turns an emitted Channel into content data, wraps that in a fresh
 * playback state, and returns whatever the session's resolve produces for it.
 */
package app.playback;

import app.media.session.PlaybackSession;
import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.playback.internal.ContentPlaybackState;

import rx.functions.Func1;

public final class ResolveContentFunc implements Func1 {
    public final PlaybackSession session;

    public ResolveContentFunc(PlaybackSession sn) {
        session = sn;
    }

    @Override public Object call(Object event) {
        Channel channel = (Channel) event;
        return session.resolve(new ContentPlaybackState(ContentDataSourceFactory.fromChannel(channel)));
    }
}

/*
 * An RxJava error-resume function. It ignores the incoming throwable and asks the playback session
 * to resolve the content's fallback instead.
 */
package app.playback;

import app.media.session.PlaybackSession;
import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class ContentFallbackFunc implements Func1 {
    public final PlaybackSession session;
    public final ContentData contentData;

    public ContentFallbackFunc(PlaybackSession sn, ContentData cd) {
        session = sn;
        contentData = cd;
    }

    @Override public Object call(Object throwable) {
        ContentData cd = contentData;
        // The throwable argument is unused. Whatever resolveFallback returns becomes the stream's
        // replacement result.
        return session.resolveFallback(cd.fallback);
    }
}

/*
 * Second authorization step, flat-mapped after the basic checks. It turns content into either a
 * single of the same content or an error single, instead of throwing.
 */
package app.playback.auth;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackPolicy;
import rx.Single;
import rx.functions.Func1;

/**
 * Applies the auth mode to checked content: in restricted mode only what the policy allows
 * plays, and playing from the start needs content that can be replayed (code 1 otherwise).
 */
public final class AuthModeFunc implements Func1<ContentData, Single<ContentData>> {
    public final boolean fromStart;

    public AuthModeFunc(boolean fromStart) {
        this.fromStart = fromStart;
    }

    @Override
    public Single<ContentData> call(ContentData content) {
        // Restricted mode is read when the content arrives, not when this function is built.
        if (AuthModeHelper.isRestricted() && !PlaybackPolicy.canPlayContent(content)) {
            return Single.error(new PlaybackResolverException(1, content));
        }
        // Only a program that is airing now and cannot be replayed fails a from-start request;
        // ended programs, replayable programs and other types pass.
        if (fromStart && content.type == ContentData.Type.PROGRAM && content.isAiring() && !content.isReplayable()) {
            return Single.error(new PlaybackResolverException(1, content));
        }
        return Single.just(content);
    }
}

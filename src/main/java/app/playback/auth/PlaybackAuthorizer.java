/*
 * Runs the content checks and then the auth-mode step on the state's content, completing only when
 * both pass and otherwise failing with the first error.
 */
package app.playback.auth;

import android.app.Activity;

import app.playback.internal.ContentPlaybackState;
import rx.Completable;

/**
 * Authorizes a playback before it starts: the content must pass the playback checks.
 */
public class PlaybackAuthorizer {
    /**
     * @param fromStart whether the playback starts from the beginning of the content
     */
    public Completable authorize(Activity activity, ContentPlaybackState state, boolean fromStart) {
        // toCompletable drops the content and keeps only success or the error.
        return AuthChecker.check(state.contentData).flatMap(new AuthModeFunc(fromStart)).toCompletable();
    }
}

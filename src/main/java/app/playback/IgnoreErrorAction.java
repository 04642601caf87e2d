/*
 * Shared error callback that accepts a Throwable and neither logs nor rethrows it.
 */
package app.playback;

import rx.functions.Action1;

public final class IgnoreErrorAction implements Action1 {
    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        int state = BackgroundPlaybackFragment.DEFAULT_STATE;
    }
}

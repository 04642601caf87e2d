/*
 * Lazy login check: the completable reads requireLogin, and asks the strategy, only when it is
 * subscribed, so the flag's value at that moment decides.
 */
package app.playback.login;

import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.playback.login.strategy.LoginStrategy;
import rx.Completable;

/**
 * Lets playback go ahead only for a signed-in user when login is required; otherwise it fails
 * with a {@link PlaybackException} of type 1 (login required).
 */
public class LoginGate {
    public static final int LOGIN_REQUIRED = 1;

    public boolean requireLogin;

    public Completable withStrategy(LoginStrategy strategy) {
        return Completable.fromAction(() -> {
            // When requireLogin is false, the strategy is never asked.
            if (requireLogin && !strategy.isLoggedIn()) {
                throw new PlaybackException(LOGIN_REQUIRED);
            }
        });
    }
}

/*
 * Adapts a Completable into a Single source: each new subscriber subscribes to the wrapped
 * completable, and its outcome is handed to LoginSequenceBuilder together with that subscriber.
 */
package app.login;

import android.content.Context;

import com.symerex.client.connect.core.login.LoginSequenceBuilder;

import rx.Completable;
import rx.Single;
import rx.SingleSubscriber;

public final class LoginSequenceAction implements Single.OnSubscribe {
    public final Completable sequence;
    public final Context context;

    @Override
    public final void call(Object o) {
        Completable sequence = this.sequence;
        SingleSubscriber result = (SingleSubscriber) o;
        // On completion the login sequence is built from the stored context. The second callback
        // receives the completable's error, so deliverResult gets a Throwable here, not a login
        // result.
        sequence.subscribe(() -> LoginSequenceBuilder.createLoginSequence(context, result), loginResult -> LoginSequenceBuilder.deliverResult(result, loginResult));
    }

    public LoginSequenceAction(Completable sequence, Context context) {
        this.sequence = sequence;
        this.context = context;
    }
}

package app.login;

import android.content.Context;

import com.symerex.client.connect.core.login.LoginSequenceBuilder;

import j0.f0_2;
import j0.i;
import j0.y_2;

/**
 * Adapts a result callback into a login sequence run through the injected sequence object.
 */
public final class LoginSequenceAction implements y_2.g {
    public final i sequence;
    public final Context context;

    @Override
    public final void call(Object o) {
        i sequence = this.sequence;
        Context context1 = context;
        f0_2 result = (f0_2) o;
        // The result is captured so the finished login outcome is delivered back to the same
        // object that triggered it.
        sequence.z(() -> LoginSequenceBuilder.createLoginSequence(context1, result), loginResult -> LoginSequenceBuilder.deliverResult(result, loginResult));
    }

    public LoginSequenceAction(i sequence, Context context) {
        this.sequence = sequence;
        this.context = context;
    }
}

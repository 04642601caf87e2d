package app.ondemand;

import rx.Observable;
import rx.functions.Func1;

/**
 * Gives back the request of one chunk of shared references, so that concatMap runs the chunk
 * requests one after another, in order.
 */
public final class SharedRefResponseUnwrapper implements Func1 {
    public static final SharedRefResponseUnwrapper INSTANCE = new SharedRefResponseUnwrapper();

    @Override
    public final Object call(Object value) {
        return (Observable) value;
    }
}

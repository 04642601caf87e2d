package app.ondemand;

import rx.internal.operators.EmptyObservableHolder;

/**
 * Turns any error into an empty stream; the error is dropped.
 */
public final class EmptyOnError implements j0.j0.f {
    public static final EmptyOnError INSTANCE = new EmptyOnError();

    @Override
    public final Object call(Object o) {
        Throwable e = (Throwable) o;
        String tag = SeriesContent.TAG;
        return EmptyObservableHolder.g;
    }
}

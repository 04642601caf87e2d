/*
 * Singleton error handler for onErrorResumeNext: any Throwable is replaced by an empty Observable,
 * so the stream completes with no items.
 */
package app.ondemand;

import rx.Observable;
import rx.functions.Func1;

public final class EmptyOnError implements Func1 {
    public static final EmptyOnError INSTANCE = new EmptyOnError();

    @Override
    public final Object call(Object o) {
        Throwable e = (Throwable) o;
        String tag = SeriesContent.TAG;
        return Observable.empty();
    }
}

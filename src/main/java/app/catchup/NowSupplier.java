/*
 * Supplies the current time as a one-item observable; it is used through Observable.defer, so each
 * subscription reads the clock anew.
 */
package app.catchup;

import rx.Observable;

import app.util.TimeUtils;

public final class NowSupplier implements rx.functions.Func0 {
    public static final NowSupplier INSTANCE = new NowSupplier();

    @Override
    public final Object call() {
        String tag = ProgramRowAdapter.TAG;
        Long now = Long.valueOf(TimeUtils.now());
        return Observable.just(now);
    }
}

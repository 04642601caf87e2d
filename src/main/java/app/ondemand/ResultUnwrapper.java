/*
 * Singleton mapper that extracts the value field from a ResultWrapper.Item; any other input type
 * fails the cast.
 */
package app.ondemand;

import rx.functions.Func1;

public final class ResultUnwrapper implements Func1 {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    @Override
    public final Object call(Object o) {
        return (((ResultWrapper.Item) o).value);
    }
}

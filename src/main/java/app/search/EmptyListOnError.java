/*
 * Stateless function that maps whatever it receives to an immutable empty list; the shared
 * INSTANCE means no allocation per use.
 */
package app.search;

import java.util.Collections;

import rx.functions.Func1;

public final class EmptyListOnError implements Func1 {
    public static final EmptyListOnError INSTANCE = new EmptyListOnError();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return Collections.emptyList();
    }
}

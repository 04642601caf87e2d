/*
 * Shared stateless Rx function that maps a Throwable to null, so the error is replaced by a null
 * value.
 */
package app.recents;

import rx.functions.Func1;

public final class ErrorIgnoreFunction implements Func1 {
  public static final ErrorIgnoreFunction INSTANCE;

  static {
    ErrorIgnoreFunction instance = new ErrorIgnoreFunction();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    Throwable ex = (Throwable) value;
    return null;
  }
}

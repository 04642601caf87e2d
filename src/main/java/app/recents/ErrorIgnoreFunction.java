package app.recents;

public final class ErrorIgnoreFunction implements j0.j0.f {
  public static final ErrorIgnoreFunction INSTANCE;

  static {
    ErrorIgnoreFunction instance = new ErrorIgnoreFunction();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    Throwable ex = (Throwable) value;
    // Any error is turned into null, so the stream continues instead of failing.
    return null;
  }
}

package app.ondemand;

/**
 * Extracts the value from a wrapped result item.
 */
public final class ResultUnwrapper implements j0.j0.f {
    public static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

    @Override
    public final Object call(Object o) {
        return (((ResultWrapper.Item) o).value);
    }
}

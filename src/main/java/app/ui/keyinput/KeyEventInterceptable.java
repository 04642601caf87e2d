package app.ui.keyinput;

/**
 * A view whose key events a {@link KeyEventInterceptor} may take first.
 */
public interface KeyEventInterceptable {
    /**
     * Null detaches the interceptor.
     */
    void setKeyEventInterceptor(KeyEventInterceptor keyEventInterceptor);
}

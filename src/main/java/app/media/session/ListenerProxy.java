/*
 * Invocation handler for a dynamic proxy that passes each call to every callback in the session's
 * callback list, in list order, with the same arguments.
 */
package app.media.session;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dispatches every invoked method to all registered callbacks.
 */
public final class ListenerProxy implements InvocationHandler {
    public final PlaybackSession session;

    public ListenerProxy(PlaybackSession session) {
        this.session = session;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        for (PlaybackSession.PlaybackCallback callback : session.callbacks) {
            // An exception from one callback ends the loop, so the callbacks after it are not
            // called for that invocation.
            method.invoke(callback, args);
        }
        // Callback return values are dropped; the proxied call always yields null.
        return null;
    }
}

/*
 * Routes voice events by account id. Listeners register per account, and dispatch calls each of
 * that account's listeners in registration order on the caller's thread.
 */
package app.alexa;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the voice events received for an account to the listeners registered for it.
 */
public class AlexaEventChannel {
    /**
     * Each account's list is a CopyOnWriteArrayList, so dispatch iterates a snapshot. A listener
     * may therefore register or unregister during onEvent without disturbing the loop.
     */
    public final Map<String, List<AlexaEventListener>> listeners = new ConcurrentHashMap<>();

    public void register(String accountId, AlexaEventListener listener) {
        List<AlexaEventListener> accountListeners = listeners.get(accountId);
        if (accountListeners == null) {
            accountListeners = new CopyOnWriteArrayList<>();
            listeners.put(accountId, accountListeners);
        }
        // A listener already registered for the account is not added again, so it gets each event
        // once.
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    public void unregister(String accountId, AlexaEventListener listener) {
        List<AlexaEventListener> accountListeners = listeners.get(accountId);
        if (accountListeners != null) {
            // The account's list stays in the map even once empty.
            accountListeners.remove(listener);
        }
    }

    /**
     * Hands an event received for the account to its listeners.
     */
    public void dispatch(String accountId, String eventName, String data) {
        List<AlexaEventListener> accountListeners = listeners.get(accountId);
        if (accountListeners != null) {
            for (AlexaEventListener listener : accountListeners) {
                listener.onEvent(eventName, data);
            }
        }
    }
}

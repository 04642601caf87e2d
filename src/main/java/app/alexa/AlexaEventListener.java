/*
 * Receives each dispatched event's name and data for its account.
 */
package app.alexa;

/**
 * Told of each voice event sent to the account it is registered for.
 */
public interface AlexaEventListener {
    void onEvent(String eventName, String data);
}

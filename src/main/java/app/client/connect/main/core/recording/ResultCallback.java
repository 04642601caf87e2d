/*
 * A single-method callback that reports a load's outcome and its result code.
 */
package app.client.connect.main.core.recording;

/**
 * Told whether a load worked, with its result code.
 */
public interface ResultCallback {
    void onResult(boolean success, int code);
}

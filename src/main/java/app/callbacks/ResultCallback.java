/*
 * Reports the outcome of an attempt: onSuccess when it worked, onFailure otherwise.
 */
package app.callbacks;

/**
 * Told whether an attempt worked.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure();
}

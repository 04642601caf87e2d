/*
 * A checked exception that keeps its ErrorType beside the message passed to Exception.
 */
package com.symerex.client.connect.core.ui.alert;

/**
 * An error with its kind and the message to show.
 */
public class SimpleException extends Exception {
    public final ErrorType errorType;

    public SimpleException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}

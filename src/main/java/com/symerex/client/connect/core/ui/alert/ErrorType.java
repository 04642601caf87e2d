package com.symerex.client.connect.core.ui.alert;

/**
 * Kind of error shown to the user.
 */
public enum ErrorType {
    /** The data the screen needs could not be loaded. */
    DATA_ERROR
}

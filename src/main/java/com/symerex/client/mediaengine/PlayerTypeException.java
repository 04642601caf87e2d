/*
 * Media exception with code zero and no message, built without a cause.
 */
package com.symerex.client.mediaengine;

public class PlayerTypeException extends MediaException {

    private static final long serialVersionUID = 7827512924757173426L;

    protected PlayerTypeException() {
        super(0, null);
    }
}

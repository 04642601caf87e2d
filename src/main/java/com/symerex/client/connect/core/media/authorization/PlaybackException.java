/*
 * Unchecked exception that carries a playback error type, plus an optional message, numeric code
 * and diagnostic code.
 */
package com.symerex.client.connect.core.media.authorization;

public class PlaybackException extends RuntimeException {
    private static final long serialVersionUID = 7121047326927210387L;

    private final int mPlaybackErrorType;
    private final String mErrorMessage;
    /**
     * Boxed so that null can mean no code was given.
     */
    private final Long mErrorCode;
    private final String mDiagnosticCode;

    public PlaybackException(int playbackErrorType) {
        mPlaybackErrorType = playbackErrorType;
        mErrorMessage = null;
        mErrorCode = null;
        mDiagnosticCode = null;
    }

    /**
     * No message reaches the superclass, so getMessage() stays null and the text is only available
     * through getErrorMessage().
     */
    public PlaybackException(int playbackErrorType, String errorMessage, Long errorCode, String diagnosticCode) {
        mPlaybackErrorType = playbackErrorType;
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
        mDiagnosticCode = diagnosticCode;
    }

    public String getDiagnosticCode() {
        return mDiagnosticCode;
    }

    public Long getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getPlaybackErrorType() {
        return mPlaybackErrorType;
    }

}

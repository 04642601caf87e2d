/*
 * Unchecked exception that carries an int error code and the content that could not be resolved.
 * Nothing is passed to the superclass, so getMessage() returns null.
 */
package com.symerex.client.connect.core.media.playflow;

import com.symerex.client.connect.core.datasources.ContentData;

public class PlaybackResolverException extends RuntimeException {

    private static final long serialVersionUID = 7572402785971646657L;

    private final int mErrorCode;
    private ContentData mContent;

    public PlaybackResolverException(int errorCode, ContentData content) {
        mErrorCode = errorCode;
        mContent = content;
    }

    public ContentData getContent() {
        return mContent;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}

/*
 * Unchecked exception for a recording request that failed fully or partly. The constructor
 * supplies an error type code, a list of ErrorWrapper details and a partial-success flag. Callers
 * may also fill the public lists of failed and successful channel ids and the series name, which
 * stay null until set.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.platform.identity.dto.ErrorWrapper;

import java.util.List;

public class RecordingException extends RuntimeException {

    public int mErrorType = -1;

    private boolean isPartialSuccess = false;

    private List<ErrorWrapper> mMobiErrorExceptions;

    public List<String> failedChannelIds = null;

    public List<String> successfulChannelIds = null;

    public String seriesName = null;

    private static final long serialVersionUID = -7561629036017458838L;

    public RecordingException(int errorType, List<ErrorWrapper> errorExceptions, boolean isPartialSuccess) {
        super();
        mErrorType = errorType;
        mMobiErrorExceptions = errorExceptions;
        this.isPartialSuccess = isPartialSuccess;
    }

    public boolean isPartialSuccess() {
        return isPartialSuccess;
    }

}

/*
 * Carries a backend error out of Rx streams. MobiRestUtility.convertHttpException builds it from
 * an HttpException whose error body parsed as the backend's error JSON, and
 * translateHttpExceptionCompleteable applies that conversion to a Completable's failure.
 */
package com.symerex.client.rest;

import com.symerex.platform.identity.dto.ErrorWrapper;

import retrofit2.HttpException;
import rx.Completable;
import rx.functions.Func1;

/**
 * A failed REST call whose answer carried the backend's error JSON: its HTTP status and the
 * error code, message and detail the server sent.
 */
public class MobiErrorException extends RuntimeException {
    public final ErrorWrapper error;
    public final int httpErrorCode;
    public final String errorCode;

    public MobiErrorException(ErrorWrapper error, HttpException httpException) {
        // The message is the server's error message when it is non-empty, else the HttpException's
        // own; the HttpException stays as the cause, which RestUtil.diagnosticCode can walk.
        super(error != null && error.errorMessage != null && !error.errorMessage.isEmpty()
                ? error.errorMessage : httpException.getMessage(), httpException);
        this.error = error;
        this.httpErrorCode = httpException.code();
        // Empty string, never null, when there is no wrapper or it has no code, so callers can
        // compare without a null check.
        this.errorCode = error != null && error.errorCode != null ? error.errorCode : "";
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * For Completable.onErrorResumeNext: an HTTP error becomes the server's error (see
     * {@link MobiRestUtility#convertHttpException}); other errors pass unchanged.
     */
    public static Func1<Throwable, Completable> translateHttpExceptionCompleteable() {
        return throwable -> Completable.error(throwable instanceof HttpException
                ? MobiRestUtility.convertHttpException((HttpException) throwable) : throwable);
    }
}

/*
 * Holds an error event's code and reason class under their JSON keys. Equality and hash cover both
 * fields, with nulls compared through Objects, so two empty instances are equal.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * The error an error event reports: its code and the class of its reason.
 */
public class ErrorInfo extends CachedJsonObject {

    @SerializedName("error_code")
    public String ErrorCode;

    @SerializedName("error_reason_class")
    public String ErrorReasonClass;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorInfo that = (ErrorInfo) o;
        return Objects.equals(ErrorCode, that.ErrorCode) &&
                Objects.equals(ErrorReasonClass, that.ErrorReasonClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ErrorCode, ErrorReasonClass);
    }
}

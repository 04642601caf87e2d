/*
 * Holds one field, the error code's system, for error event payloads. Equality and hash follow
 * that field alone, so two instances with null systems are equal.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * Developer details of an error event: the system the error code belongs to.
 */
public class ErrorDevInfo extends CachedJsonObject {

    @SerializedName("error_code_system")
    public String ErrorCodeSystem;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorDevInfo that = (ErrorDevInfo) o;
        return Objects.equals(ErrorCodeSystem, that.ErrorCodeSystem);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ErrorCodeSystem);
    }
}

/*
 * Turns raw REST answers into values the app can use. It tests Retrofit responses for success,
 * reads JSON from streams, and converts an HTTP failure into the backend's own error, the
 * conversion that MobiErrorException's Rx helper relies on.
 */
package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.symerex.platform.identity.dto.ErrorWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Helpers for reading the answers of REST calls.
 */
public final class MobiRestUtility {

    private MobiRestUtility() {
    }

    /**
     * True for a missing response and for one whose status is not 2xx.
     */
    public static boolean isErrorResponse(Response<?> response) {
        // Any status outside 200 to 299 counts as an error, redirects included.
        return response == null || !response.isSuccessful();
    }

    /**
     * Reads the whole stream as UTF-8 JSON and closes it.
     */
    public static JSONObject fromStreamToJSONObject(InputStream stream) throws IOException, JSONException {
        // The try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded only after all the bytes are in, so a UTF-8 character split across two reads
            // stays whole.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The server's error for a failed call: a {@link MobiErrorException} when the error body is
     * the backend's error JSON (error_code, error_message, error_detail), else the HTTP exception
     * itself.
     */
    public static Throwable convertHttpException(HttpException httpException) {
        ErrorWrapper error = readError(httpException);
        // When there is no usable error JSON, the same HttpException is returned, so callers see
        // the plain HTTP failure.
        return error != null ? new MobiErrorException(error, httpException) : httpException;
    }

    static ErrorWrapper readError(HttpException httpException) {
        Response<?> response = httpException.response();
        ResponseBody body = response != null ? response.errorBody() : null;
        if (body == null) {
            return null;
        }
        try {
            // string() reads the error body to its end, and an OkHttp body can be read only once.
            ErrorWrapper error = new Gson().fromJson(body.string(), ErrorWrapper.class);
            // Only a non-empty error_code makes this the backend's error; a message without a code
            // does not count.
            return error != null && error.errorCode != null && !error.errorCode.isEmpty() ? error : null;
        } catch (IOException | JsonSyntaxException | IllegalStateException e) {
            return null;
        }
    }
}

/*
 * Wraps vending failures as a checked exception that carries a type, code, detail and message. One
 * constructor takes a type and message directly. The other builds the exception from a Retrofit
 * response: a missing response becomes a network error, and otherwise the JSON error body is
 * parsed for its error_code, error_detail and error_message fields.
 */
package com.symerex.client.vending.error;

import com.symerex.client.rest.MobiRestUtility;
import com.symerex.client.vending.VendingManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class VendingException extends Exception {

    private static final long serialVersionUID = 4525967668479557556L;
    private VendingManager.ErrorType mErrorType;
    private String mErrorCode;
    private String mErrorDetail;
    private String mErrorMessage;
    private Boolean mIsNetworkError = false;

    public String getErrorCode() {
        // The response constructor can leave the code null, either with no response or when
        // parsing fails first, so callers get "" instead.
        return (mErrorCode == null ? "" : mErrorCode);
    }

    public VendingException(VendingManager.ErrorType errorType, String message) {
        mErrorType = errorType;
        mErrorMessage = message;
        // Only this constructor sets the flag. The response constructor leaves it at its false
        // default, even when it picks NETWORK_ERROR.
        mIsNetworkError = errorType == VendingManager.ErrorType.NETWORK_ERROR;
        mErrorCode = "";
        mErrorDetail = "";
    }

    public VendingException(Response<?> response) {
        super();
        if (response == null) {
            mErrorType = VendingManager.ErrorType.NETWORK_ERROR;
            return;
        } else {
            mErrorType = VendingManager.ErrorType.SERVER_ERROR;
        }
        try {
            JSONObject jsonObj = MobiRestUtility.fromStreamToJSONObject(response.errorBody().byteStream());
            mErrorCode = (String) jsonObj.get("error_code");
            mErrorDetail = (String) jsonObj.get("error_detail");
            mErrorMessage = (String) jsonObj.get("error_message");
        } catch (IOException | JSONException e) {
            mErrorMessage = response.message();
            e.printStackTrace();
        }
    }

    public Boolean isNetworkError() {
        return mIsNetworkError;
    }

    @Override
    public String toString() {
        return "VendingException [ErrorType=" + mErrorType
            + ", ErrorCode=" + mErrorCode
            + ", ErrorDetail=" + mErrorDetail
            + ", ErrorMessage=" + mErrorMessage
            + ", NetworkError=" + mIsNetworkError + "]";
    }

}

/*
 * Carries a single pin string, mapped to the JSON key "pin" by Gson and passable through an
 * Android Parcel. Equality, hashing and toString all depend on that one field.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Pin details for user account")
public class AccountPin implements Parcelable {
    @SerializedName("pin")
    public String pin = "";

    public AccountPin() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountPin accountPin = (AccountPin) o;
        return Objects.equals(this.pin, accountPin.pin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pin);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class AccountPin {\n");

        // The output includes the pin value itself.
        sb.append("    pin: ").append(toIndentedString(pin)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents lines after the first by four spaces and prints null as "null". Unlike the other
     * data objects here, this class keeps the helper private.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccountPin(Parcel in) {
        // Reads back the single value that writeToParcel wrote; a null class loader suffices for a
        // String.
        this.pin = (String) in.readValue(null);
    }

    public static final Parcelable.Creator<AccountPin> CREATOR = new Parcelable.Creator<AccountPin>() {
        @Override
        public AccountPin createFromParcel(Parcel source) {
            return new AccountPin(source);
        }

        @Override
        public AccountPin[] newArray(int size) {
            return new AccountPin[size];
        }
    };
}

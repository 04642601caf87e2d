/*
 * Carries one program id and a Boolean flag, serialized as retain_this_recording, for JSON through
 * Gson and for Android parcels. writeToParcel writes the two values and the Parcel constructor
 * reads them back in the same order. equals, hashCode and toString each use both fields.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Retain single recording request object.")
public class RetainSingleRecordingRequest implements Parcelable {

    @SerializedName("program_id")
    public String programId = "";

    /**
     * Because this is a boxed Boolean, it can also be null after a parcel or JSON round trip
     * besides its default of false, and unboxing that null throws NullPointerException.
     */
    @SerializedName("retain_this_recording")
    public Boolean retainThisRecording = false;


    public RetainSingleRecordingRequest() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means only an object of exactly this class can be equal, which
        // keeps equals symmetric with any subclass.
        if (o == null || RetainSingleRecordingRequest.class != o.getClass()) {
            return false;
        }
        RetainSingleRecordingRequest retainSingleRecordingRequest = (RetainSingleRecordingRequest) o;
        return Objects.equals(this.programId, retainSingleRecordingRequest.programId) &&
                Objects.equals(this.retainThisRecording, retainSingleRecordingRequest.retainThisRecording);
    }

    @Override
    public int hashCode() {
        return Objects.hash(programId, retainThisRecording);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RetainSingleRecordingRequest {\n");

        sb.append("    programId: ").append(toIndentedString(programId)).append("\n");
        sb.append("    retainThisRecording: ").append(toIndentedString(retainThisRecording)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(programId);
        dest.writeValue(retainThisRecording);
    }

    public RetainSingleRecordingRequest(Parcel in) {
        // These reads must follow the order writeToParcel used; swapping them would cast the
        // Boolean to String and throw ClassCastException.
        programId = (String) in.readValue(null);
        retainThisRecording = (Boolean) in.readValue(null);
    }

    public static final Parcelable.Creator<RetainSingleRecordingRequest> CREATOR = new Parcelable.Creator<RetainSingleRecordingRequest>() {
        @Override
        public RetainSingleRecordingRequest createFromParcel(Parcel in) {
            return new RetainSingleRecordingRequest(in);
        }

        @Override
        public RetainSingleRecordingRequest[] newArray(int size) {
            return new RetainSingleRecordingRequest[size];
        }
    };

}

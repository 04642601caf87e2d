/*
 * Holds one channel's settings for a series recording request and moves them between JSON and
 * Android parcels. Gson maps each field through its snake_case key. writeToParcel and the Parcel
 * constructor carry the same three values in the same order. equals, hashCode and toString all
 * cover those three fields.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Create Series Channel Info Entity")
public class CreateSeriesChannelInfo implements Parcelable {

    /**
     * Starts at 0 when built with the no-argument constructor; a null written to a parcel comes
     * back as null, not 0.
     */
    @SerializedName("post_roll_duration")
    public Integer postRollDuration = 0;

    @SerializedName("channel_id")
    public String channelId = "";

    @SerializedName("allow_repeat_recording")
    public Boolean allowRepeatRecording = false;


    public CreateSeriesChannelInfo() {
    }

    /**
     * Indents every line after the first by four spaces so a value's own multi-line text nests
     * under its label in toString; null prints as "null".
     */
    public final String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This is an exact class match, so an instance of a subclass is never equal to this one
        // even when its fields match.
        if (o == null || CreateSeriesChannelInfo.class != o.getClass()) {
            return false;
        }
        CreateSeriesChannelInfo createSeriesChannelInfo = (CreateSeriesChannelInfo) o;
        return Objects.equals(this.postRollDuration, createSeriesChannelInfo.postRollDuration) &&
                Objects.equals(this.channelId, createSeriesChannelInfo.channelId) &&
                Objects.equals(this.allowRepeatRecording, createSeriesChannelInfo.allowRepeatRecording);
    }

    @Override
    public int hashCode() {
        return Objects.hash(postRollDuration, channelId, allowRepeatRecording);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateSeriesChannelInfo {\n");

        sb.append("    postRollDuration: ").append(indent(postRollDuration)).append("\n");
        sb.append("    channelId: ").append(indent(channelId)).append("\n");
        sb.append("    allowRepeatRecording: ").append(indent(allowRepeatRecording)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these back by position, so adding, removing or
            // reordering a field here must be mirrored there.
            dest.writeValue(postRollDuration);
            dest.writeValue(channelId);
        dest.writeValue(allowRepeatRecording);
    }

    public CreateSeriesChannelInfo(Parcel in) {
            postRollDuration = (Integer) in.readValue(null);
            channelId = (String) in.readValue(null);
        allowRepeatRecording = (Boolean) in.readValue(null);
    }

    public static final Creator<CreateSeriesChannelInfo> CREATOR = new Creator<CreateSeriesChannelInfo>() {
        @Override
        public CreateSeriesChannelInfo createFromParcel(Parcel in) {
            return new CreateSeriesChannelInfo(in);
        }

        @Override
        public CreateSeriesChannelInfo[] newArray(int size) {
            return new CreateSeriesChannelInfo[size];
        }
    };

}

/*
 * Holds a set of action settings, mapped by Gson and passable through a Parcel: a content string,
 * a fastforward flag, capture start and stop percentages and offsets, and a captureMidrollDai
 * flag. Unlike the snake_case keys of the account objects, the keys here are camelCase and must
 * match the incoming JSON exactly. equals, hashCode, toString and the Parcel code all cover the
 * same seven fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Specifies Actions information.")
public class Actions implements Parcelable {
    @SerializedName("content")
    public String content = "";
    @SerializedName("fastforward")
    public Boolean fastforward = false;
    /**
     * Percentages and offsets are kept as strings; nothing in this class parses or range-checks
     * them.
     */
    @SerializedName("captureStartPercent")
    public String captureStartPercent = "";
    @SerializedName("captureStopPercent")
    public String captureStopPercent = "";
    @SerializedName("captureStartOffset")
    public String captureStartOffset = "";
    @SerializedName("captureStopOffset")
    public String captureStopOffset = "";
    @SerializedName("captureMidrollDai")
    public Boolean captureMidrollDai = false;

    public Actions() {
    }

    /**
     * Indents every line after the first by four spaces and prints null as "null", so "a\nb"
     * becomes "a\n    b".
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
        // Requires the exact same class, so a subclass instance never equals an Actions, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Actions actions = (Actions) o;
        return Objects.equals(this.content, actions.content) &&
                Objects.equals(this.fastforward, actions.fastforward) &&
                Objects.equals(this.captureStartPercent, actions.captureStartPercent) &&
                Objects.equals(this.captureStopPercent, actions.captureStopPercent) &&
                Objects.equals(this.captureStartOffset, actions.captureStartOffset) &&
                Objects.equals(this.captureStopOffset, actions.captureStopOffset) &&
                Objects.equals(this.captureMidrollDai, actions.captureMidrollDai);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping equal objects on equal hash codes.
        return Objects.hash(content, fastforward, captureStartPercent, captureStopPercent, captureStartOffset, captureStopOffset, captureMidrollDai);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Actions {\n");

        sb.append("    content: ").append(indent(content)).append("\n");
        sb.append("    fastforward: ").append(indent(fastforward)).append("\n");
        sb.append("    captureStartPercent: ").append(indent(captureStartPercent)).append("\n");
        sb.append("    captureStopPercent: ").append(indent(captureStopPercent)).append("\n");
        sb.append("    captureStartOffset: ").append(indent(captureStartOffset)).append("\n");
        sb.append("    captureStopOffset: ").append(indent(captureStopOffset)).append("\n");
        sb.append("    captureMidrollDai: ").append(indent(captureMidrollDai)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order must match the Parcel constructor exactly.
        // Swapping two String fields here would swap their values on the other side without any
        // error.
        dest.writeValue(content);
        dest.writeValue(fastforward);
        dest.writeValue(captureStartPercent);
        dest.writeValue(captureStopPercent);
        dest.writeValue(captureStartOffset);
        dest.writeValue(captureStopOffset);
        dest.writeValue(captureMidrollDai);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Actions(Parcel in) {
        this.content = (String) in.readValue(null);
        // Booleans come back as Boolean objects, and a null written for a flag reads back as null
        // rather than false.
        this.fastforward = (Boolean) in.readValue(null);
        this.captureStartPercent = (String) in.readValue(null);
        this.captureStopPercent = (String) in.readValue(null);
        this.captureStartOffset = (String) in.readValue(null);
        this.captureStopOffset = (String) in.readValue(null);
        this.captureMidrollDai = (Boolean) in.readValue(null);
    }

    /**
     * Android uses this static field to rebuild Actions objects from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<Actions> CREATOR = new Parcelable.Creator<Actions>() {
        @Override
        public Actions createFromParcel(Parcel source) {
            return new Actions(source);
        }

        @Override
        public Actions[] newArray(int size) {
            return new Actions[size];
        }
    };
}

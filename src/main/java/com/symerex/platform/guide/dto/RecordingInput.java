/*
 * Collects twenty-three request values (seventeen strings, four string lists and two Boolean
 * flags) into one object that Gson maps to snake_case JSON keys and Android moves through parcels.
 * Every field starts non-null under the no-argument constructor, so with Gson's default handling
 * an unused field is written as an empty string, an empty list or false rather than being left
 * out. writeToParcel and the Parcel constructor form one fixed sequence of twenty-three values.
 * equals, hashCode and toString each cover the same fields, so a new field has to be added in all
 * five places.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Input object required to be sent to server for managerSingleRecording and managerSeriesRecording APIs.")
public class RecordingInput implements Parcelable {

    @SerializedName("recording_id")
    public String recordingId = "";

    @SerializedName("program_id")
    public String programId = "";

    /**
     * These are plain strings, not RecordingDevices constants, so any text passes through
     * unchecked; for example "netpvr" travels exactly as given.
     */
    @SerializedName("recording_devices")
    public List<String> recordingDevices = new ArrayList<>();

    /**
     * Held as text, so a duration of 30 is written as the JSON string "30", unlike the Integer
     * postRollDuration in CreateSeriesChannelInfo.
     */
    @SerializedName("post_roll_duration")
    public String postRollDuration = "";

    @SerializedName("recording_status")
    public String recordingStatus = "";

    @SerializedName("carrier")
    public String carrier = "";

    @SerializedName("product")
    public String product = "";

    @SerializedName("version")
    public String version = "";

    @SerializedName("profile_id")
    public String profileId = "";

    @SerializedName("account_id")
    public String accountId = "";

    @SerializedName("guide_provider")
    public String guideProvider = "";

    @SerializedName("channel_id")
    public String channelId = "";

    @SerializedName("media_id")
    public String mediaId = "";

    /**
     * These are plural counterparts of programId and recordingId; both the single and list forms
     * are serialized, each under its own key.
     */
    @SerializedName("program_ids")
    public List<String> programIds = new ArrayList<>();

    @SerializedName("recording_ids")
    public List<String> recordingIds = new ArrayList<>();

    @SerializedName("sku_ids")
    public List<String> skuIds = new ArrayList<>();

    @SerializedName("sort_order")
    public String sortOrder = "";

    @SerializedName("sort_on")
    public String sortOn = "";

    /**
     * Boxed Booleans default to false, but a JSON null or a parcelled null leaves them null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    @SerializedName("carrier_confirmation_required")
    public Boolean carrierConfirmationRequired = false;

    @SerializedName("allow_repeat_recording")
    public Boolean allowRepeatRecording = false;

    @SerializedName("ref_type")
    public String refType = "";

    @SerializedName("recording_type")
    public String recordingType = "";

    @SerializedName("client_device_id")
    public String clientDeviceId = "";


    public RecordingInput() {
    }

    /**
     * Returns "null" for a missing field and otherwise shifts every line after the first four
     * spaces right; a list of strings prints on one line, such as [a, b], so it is unchanged.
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
        // Compares exact runtime classes, so a subclass instance never equals a RecordingInput
        // even with identical fields.
        if (o == null || RecordingInput.class != o.getClass()) {
            return false;
        }
        RecordingInput recordingInput = (RecordingInput) o;
        // All twenty-three fields take part and lists are compared element by element in order, so
        // [a, b] and [b, a] make two inputs unequal.
        return Objects.equals(this.recordingId, recordingInput.recordingId) &&
                Objects.equals(this.programId, recordingInput.programId) &&
                Objects.equals(this.recordingDevices, recordingInput.recordingDevices) &&
                Objects.equals(this.postRollDuration, recordingInput.postRollDuration) &&
                Objects.equals(this.recordingStatus, recordingInput.recordingStatus) &&
                Objects.equals(this.carrier, recordingInput.carrier) &&
                Objects.equals(this.product, recordingInput.product) &&
                Objects.equals(this.version, recordingInput.version) &&
                Objects.equals(this.profileId, recordingInput.profileId) &&
                Objects.equals(this.accountId, recordingInput.accountId) &&
                Objects.equals(this.guideProvider, recordingInput.guideProvider) &&
                Objects.equals(this.channelId, recordingInput.channelId) &&
                Objects.equals(this.mediaId, recordingInput.mediaId) &&
                Objects.equals(this.programIds, recordingInput.programIds) &&
                Objects.equals(this.recordingIds, recordingInput.recordingIds) &&
                Objects.equals(this.skuIds, recordingInput.skuIds) &&
                Objects.equals(this.sortOrder, recordingInput.sortOrder) &&
                Objects.equals(this.sortOn, recordingInput.sortOn) &&
                Objects.equals(this.carrierConfirmationRequired, recordingInput.carrierConfirmationRequired) &&
                Objects.equals(this.allowRepeatRecording, recordingInput.allowRepeatRecording) &&
                Objects.equals(this.refType, recordingInput.refType) &&
                Objects.equals(this.recordingType, recordingInput.recordingType) &&
                Objects.equals(this.clientDeviceId, recordingInput.clientDeviceId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal inputs hash alike; a list's hash depends on
        // element order as well.
        return Objects.hash(recordingId, programId, recordingDevices, postRollDuration, recordingStatus, carrier, product, version, profileId, accountId, guideProvider, channelId, mediaId, programIds, recordingIds, skuIds, sortOrder, sortOn, carrierConfirmationRequired, allowRepeatRecording, refType, recordingType, clientDeviceId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RecordingInput {\n");

        // Fields print in declaration order, one per line, each prefixed by four spaces.
        sb.append("    recordingId: ").append(indent(recordingId)).append("\n");
        sb.append("    programId: ").append(indent(programId)).append("\n");
        sb.append("    recordingDevices: ").append(indent(recordingDevices)).append("\n");
        sb.append("    postRollDuration: ").append(indent(postRollDuration)).append("\n");
        sb.append("    recordingStatus: ").append(indent(recordingStatus)).append("\n");
        sb.append("    carrier: ").append(indent(carrier)).append("\n");
        sb.append("    product: ").append(indent(product)).append("\n");
        sb.append("    version: ").append(indent(version)).append("\n");
        sb.append("    profileId: ").append(indent(profileId)).append("\n");
        sb.append("    accountId: ").append(indent(accountId)).append("\n");
        sb.append("    guideProvider: ").append(indent(guideProvider)).append("\n");
        sb.append("    channelId: ").append(indent(channelId)).append("\n");
        sb.append("    mediaId: ").append(indent(mediaId)).append("\n");
        sb.append("    programIds: ").append(indent(programIds)).append("\n");
        sb.append("    recordingIds: ").append(indent(recordingIds)).append("\n");
        sb.append("    skuIds: ").append(indent(skuIds)).append("\n");
        sb.append("    sortOrder: ").append(indent(sortOrder)).append("\n");
        sb.append("    sortOn: ").append(indent(sortOn)).append("\n");
        sb.append("    carrierConfirmationRequired: ").append(indent(carrierConfirmationRequired)).append("\n");
        sb.append("    allowRepeatRecording: ").append(indent(allowRepeatRecording)).append("\n");
        sb.append("    refType: ").append(indent(refType)).append("\n");
        sb.append("    recordingType: ").append(indent(recordingType)).append("\n");
        sb.append("    clientDeviceId: ").append(indent(clientDeviceId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content this flag
        // reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes is the parcel format; the constructor below reads by
            // position, so moving one write shifts every later value onto the wrong field.
            dest.writeValue(recordingId);
            dest.writeValue(programId);
            // The string lists are written as parcel lists of plain strings, which need no class
            // loader to read back.
            dest.writeValue(recordingDevices);
        dest.writeValue(postRollDuration);
            dest.writeValue(recordingStatus);
            dest.writeValue(carrier);
            dest.writeValue(product);
            dest.writeValue(version);
            dest.writeValue(profileId);
            dest.writeValue(accountId);
            dest.writeValue(guideProvider);
            dest.writeValue(channelId);
            dest.writeValue(mediaId);
            dest.writeValue(programIds);
            dest.writeValue(recordingIds);
            dest.writeValue(skuIds);
            dest.writeValue(sortOrder);
            dest.writeValue(sortOn);
            // writeValue keeps null as null for each Boolean, so a null flag does not come back as
            // false.
            dest.writeValue(carrierConfirmationRequired);
            dest.writeValue(allowRepeatRecording);
            dest.writeValue(refType);
            dest.writeValue(recordingType);
            dest.writeValue(clientDeviceId);
    }

    public RecordingInput(Parcel in) {
            // Each read mirrors one write above in the same position; a mismatch shows up as a
            // ClassCastException, for example a List landing in a String cast.
            recordingId = (String) in.readValue(null);
            programId = (String) in.readValue(null);
            // A null loader is enough because String elements resolve without one; the unchecked
            // cast relies on the writer having stored strings.
            recordingDevices = (List<String>) in.readValue(null);
        postRollDuration = (String) in.readValue(null);
            recordingStatus = (String) in.readValue(null);
            carrier = (String) in.readValue(null);
            product = (String) in.readValue(null);
            version = (String) in.readValue(null);
            profileId = (String) in.readValue(null);
            accountId = (String) in.readValue(null);
            guideProvider = (String) in.readValue(null);
            channelId = (String) in.readValue(null);
            mediaId = (String) in.readValue(null);
            programIds = (List<String>) in.readValue(null);
            recordingIds = (List<String>) in.readValue(null);
            skuIds = (List<String>) in.readValue(null);
            sortOrder = (String) in.readValue(null);
            sortOn = (String) in.readValue(null);
            carrierConfirmationRequired = (Boolean) in.readValue(null);
            allowRepeatRecording = (Boolean) in.readValue(null);
            refType = (String) in.readValue(null);
            recordingType = (String) in.readValue(null);
            clientDeviceId = (String) in.readValue(null);
    }

    /**
     * Android unparcels by looking up this static field; newArray returns an array of the given
     * size with every slot null.
     */
    public static final Creator<RecordingInput> CREATOR = new Creator<RecordingInput>() {
        @Override
        public RecordingInput createFromParcel(Parcel in) {
            return new RecordingInput(in);
        }

        @Override
        public RecordingInput[] newArray(int size) {
            return new RecordingInput[size];
        }
    };

}

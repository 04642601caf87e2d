/*
 * Names the four recording states AVAILABLE, UNAVAILABLE, QUEUED and INPROGRESS, and has Gson read
 * and write them as JSON strings equal to those names through the nested adapter.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(RecordingStbStatus.Adapter.class)
public enum RecordingStbStatus {
    
    AVAILABLE("AVAILABLE"),
    UNAVAILABLE("UNAVAILABLE"),
    QUEUED("QUEUED"),
    INPROGRESS("INPROGRESS");

    private String value;

    RecordingStbStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Scans the four constants in declaration order with case-sensitive equals, so "QUEUED" gives
     * QUEUED but "IN_PROGRESS" or null gives null.
     */
    public static RecordingStbStatus fromValue(String value) {
        for (RecordingStbStatus b : RecordingStbStatus.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<RecordingStbStatus> {
        @Override
        public void write(final JsonWriter jsonWriter, final RecordingStbStatus enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public RecordingStbStatus read(final JsonReader jsonReader) throws IOException {
            // A status string the enum lacks is read as null, so a field of this type can hold
            // null after parsing.
            return RecordingStbStatus.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}

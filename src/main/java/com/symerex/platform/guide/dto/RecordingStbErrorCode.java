/*
 * Names the recording error codes OUT_OF_DISK_SPACE and IO_ERROR and has Gson write each one as a
 * JSON string equal to its name, through the nested adapter.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(RecordingStbErrorCode.Adapter.class)
public enum RecordingStbErrorCode {
    
    OUT_OF_DISK_SPACE("OUT_OF_DISK_SPACE"),
    IO_ERROR("IO_ERROR");

    private String value;

    RecordingStbErrorCode(String value) {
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
     * Exact, case-sensitive lookup over both constants: "IO_ERROR" gives IO_ERROR, while
     * "io_error", an unknown code, or null gives null.
     */
    public static RecordingStbErrorCode fromValue(String value) {
        for (RecordingStbErrorCode b : RecordingStbErrorCode.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<RecordingStbErrorCode> {
        @Override
        public void write(final JsonWriter jsonWriter, final RecordingStbErrorCode enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public RecordingStbErrorCode read(final JsonReader jsonReader) throws IOException {
            // An unrecognized error code in the JSON therefore deserializes to null rather than
            // raising an error.
            return RecordingStbErrorCode.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}

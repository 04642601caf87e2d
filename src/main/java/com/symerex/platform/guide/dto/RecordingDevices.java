/*
 * Lists the recording device kinds, holding the single constant NETPVR, and makes Gson read and
 * write it as its lowercase wire value through the nested adapter.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Recording device.
 */
@JsonAdapter(RecordingDevices.Adapter.class)
public enum RecordingDevices {
    
    NETPVR("netpvr");

    private String value;

    RecordingDevices(String value) {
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
     * Compares against the stored wire value, not the constant name, so "netpvr" gives NETPVR
     * while "NETPVR" or null gives null.
     */
    public static RecordingDevices fromValue(String value) {
        for (RecordingDevices b : RecordingDevices.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<RecordingDevices> {
        @Override
        public void write(final JsonWriter jsonWriter, final RecordingDevices enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public RecordingDevices read(final JsonReader jsonReader) throws IOException {
            // Any string that matches no wire value is read as null instead of failing the parse.
            return RecordingDevices.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}

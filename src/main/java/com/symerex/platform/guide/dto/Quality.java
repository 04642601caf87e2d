/*
 * Maps the two picture qualities to the strings "HD" and "SD" and lets Gson read and write the
 * enum as that plain string through its nested adapter.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * high definition (HD) or standard definition (SD)
 */
@JsonAdapter(Quality.Adapter.class)
public enum Quality {
    
    HD("HD"),
    SD("SD");

    private String value;

    Quality(String value) {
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
     * This is a linear search with case-sensitive equals: "SD" gives SD, while "sd", any other
     * text, or null gives null instead of throwing.
     */
    public static Quality fromValue(String value) {
        for (Quality b : Quality.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<Quality> {
        @Override
        public void write(final JsonWriter jsonWriter, final Quality enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public Quality read(final JsonReader jsonReader) throws IOException {
            // An unknown string in the JSON therefore becomes a null field rather than a parse
            // error.
            return Quality.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}

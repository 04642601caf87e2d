/*
 * Maps account states to the lowercase strings used in JSON. The annotated Gson adapter writes
 * each constant as its string and reads a string back through fromValue, so an unrecognised string
 * deserializes to null rather than failing.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(AccountEntityStatus.Adapter.class)
public enum AccountEntityStatus {
    ENABLED("enabled"),
    DISABLED("disabled"),
    SUSPENDED("suspended"),
    DELETED("deleted");

    private String value;

    AccountEntityStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getValue() {
        return value;
    }

    public static AccountEntityStatus fromValue(String text) {
        for (AccountEntityStatus b : AccountEntityStatus.values()) {
            // Matching is exact and case-sensitive: "enabled" gives ENABLED, while "Enabled" gives
            // null.
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<AccountEntityStatus> {
        public void write(JsonWriter jsonWriter, AccountEntityStatus enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        public AccountEntityStatus read(JsonReader jsonReader) throws IOException {
            // nextString also accepts a number token and returns its text, which then matches no
            // constant.
            String value = jsonReader.nextString();
            return AccountEntityStatus.fromValue(String.valueOf(value));
        }
    }
}

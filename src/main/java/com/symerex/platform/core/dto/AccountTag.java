/*
 * Maps account tags to their JSON strings through a Gson adapter, in the same way as
 * AccountEntityStatus. Writing emits the string value, and reading passes the string to fromValue.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(AccountTag.Adapter.class)
public enum AccountTag {
    SYMEREX_TEST("symerex_test"),
    OPERATOR_TEST("operator_test"),
    OPERATOR_EMPLOYEE("operator_employee");

    private String value;

    AccountTag(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the wire string rather than the constant name, so OPERATOR_TEST prints as
        // "operator_test".
        return String.valueOf(value);
    }

    public String getValue() {
        return value;
    }

    public static AccountTag fromValue(String text) {
        for (AccountTag b : AccountTag.values()) {
            // The comparison is exact and case-sensitive. A string matching no tag, such as
            // "OPERATOR_TEST" in upper case, yields null.
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<AccountTag> {
        public void write(JsonWriter jsonWriter, AccountTag enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        public AccountTag read(JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            return AccountTag.fromValue(String.valueOf(value));
        }
    }
}

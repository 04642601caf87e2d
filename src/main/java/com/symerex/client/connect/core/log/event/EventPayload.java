/*
 * Flattens CachedJsonObject sections into one ordered map for an analytics event. Builder.put
 * re-parses each section's JSON, drops nulls and converts each value with toValue. The shortcut
 * methods pull the sections from the EventTracker singleton, so a payload shows their state at the
 * moment it is built.
 */
package com.symerex.client.connect.core.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.remotelog.CachedJsonObject;
import app.remotelog.EventTracker;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values an analytics event carries, as one flat map of key to value: the keys are the JSON
 * keys of the payload sections put in, the values strings, numbers or booleans (a nested object
 * or list is kept as its JSON text). The sinks take this map as it is, e.g. as Countly
 * segmentation.
 */
public class EventPayload {
    public final String mEventName;
    /**
     * Insertion ordered, so toString lists keys in the order they were first put; overwriting a
     * key keeps its first position.
     */
    public final Map<String, Object> mPayloadContainer = new LinkedHashMap<>();

    public EventPayload(String eventName) {
        mEventName = eventName;
    }

    /**
     * The payload map as JSON.
     */
    @Override
    public String toString() {
        // A new Gson is made on every call.
        return new Gson().toJson(mPayloadContainer);
    }

    /**
     * Puts payload sections together; a section put in later overwrites keys of an earlier one.
     */
    public static class Builder {
        public final EventPayload payload;

        public Builder(String eventName) {
            payload = new EventPayload(eventName);
        }

        /**
         * Adds every value the section serializes (fields left null are not serialized).
         */
        public Builder put(CachedJsonObject section) {
            // A missing section leaves the payload as it was, so the shortcuts work before the
            // tracker has that section.
            if (section == null) {
                return this;
            }
            for (Map.Entry<String, JsonElement> entry :
                    JsonParser.parseString(section.toString()).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Explicit JSON nulls are skipped as well, so a null never replaces a value an
                // earlier section put.
                if (value.isJsonNull()) {
                    continue;
                }
                payload.mPayloadContainer.put(entry.getKey(), toValue(value));
            }
            return this;
        }

        public Builder userInfo() {
            return put(EventTracker.getInstance().eventContext.userInfo);
        }

        public Builder contentInfo() {
            return put(EventTracker.getInstance().contentInfo);
        }

        public Builder mediaInfo() {
            return put(EventTracker.getInstance().mediaInfo);
        }

        public Builder mediaStats() {
            return put(EventTracker.getInstance().mediaStats);
        }

        private static Object toValue(JsonElement value) {
            if (!value.isJsonPrimitive()) {
                // Objects and arrays become their JSON text; for example, a list of "a" and "b"
                // becomes the string ["a","b"].
                return value.toString();
            }
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                // The scale after stripping zeros tells fractions from whole numbers: 2.50 becomes
                // 2.5 (scale 1) and stays a double, while 3.0 becomes 3 and 100 becomes 1E+2
                // (scale -2), both whole.
                if (number.stripTrailingZeros().scale() > 0) {
                    return number.doubleValue();
                }
                long whole = number.longValue();
                // Whole numbers that fit an int are boxed as Integer and larger ones as Long: 3
                // gives Integer 3, 3000000000 gives Long. The Object casts on both branches stop
                // the ternary from widening the int to long.
                return whole == (int) whole ? (Object) (int) whole : (Object) whole;
            }
            return primitive.getAsString();
        }
    }
}

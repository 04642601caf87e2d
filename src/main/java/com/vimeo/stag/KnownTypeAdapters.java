/*
 * Gson type adapters for boxed numbers, generic JSON values, collections and JsonElement subtypes.
 * The number adapters are wrapped with nullSafe, so a JSON null reads as Java null and a null
 * value writes JSON null before the inner read or write runs. ListTypeAdapter sends each element
 * to one such element adapter and builds its result through an ObjectConstructor like the
 * instantiators here. The static block wraps Gson's JsonElement adapter as JSON_ELEMENT, and the
 * JsonObject, JsonArray, JsonPrimitive and JsonNull adapters read and write through it.
 */
package com.vimeo.stag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class KnownTypeAdapters {

    // Reads through nextInt and narrows by cast, so out-of-range values wrap instead of failing:
    // 300 becomes 44 and 200 becomes -56. A value nextInt rejects, such as 1.5 or 3000000000,
    // raises NumberFormatException, which is rewrapped as JsonSyntaxException so callers see
    // Gson's parse error type.
    public static final TypeAdapter<Byte> BYTE = new TypeAdapter<Byte>() {
        @Override
        public Byte read(JsonReader in) throws IOException {
            try {
                return (byte) in.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Byte value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // The same narrowing as BYTE over 16 bits: 70000 reads as 4464 and 40000 as -25536.
    public static final TypeAdapter<Short> SHORT = new TypeAdapter<Short>() {
        @Override
        public Short read(JsonReader in) throws IOException {
            try {
                return (short) in.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Short value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // No cast here, so any value outside int range fails in nextInt and surfaces as
    // JsonSyntaxException instead of wrapping.
    public static final TypeAdapter<Integer> INTEGER = new TypeAdapter<Integer>() {
        @Override
        public Integer read(JsonReader in) throws IOException {
            try {
                return in.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // Uses nextLong, so integers beyond int range, such as 3000000000, read exactly; fractional
    // values such as 1.5 fail and are rewrapped as JsonSyntaxException.
    public static final TypeAdapter<Long> LONG = new TypeAdapter<Long>() {
        @Override
        public Long read(JsonReader in) throws IOException {
            try {
                return in.nextLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // Reads a double and narrows it to float, so precision beyond float is dropped and values
    // beyond float range, such as 1e39, become infinity. Unlike the integral adapters, a
    // NumberFormatException from nextDouble is not rewrapped.
    public static final TypeAdapter<Float> FLOAT = new TypeAdapter<Float>() {
        @Override
        public Float read(JsonReader in) throws IOException {
            return (float) in.nextDouble();
        }

        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // Like FLOAT without the narrowing; a NumberFormatException also passes through unwrapped.
    public static final TypeAdapter<Double> DOUBLE = new TypeAdapter<Double>() {
        @Override
        public Double read(JsonReader in) throws IOException {
            return in.nextDouble();
        }

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            out.value(value);
        }
    }.nullSafe();

    // Reads any JSON value recursively into plain Java values. Arrays become ArrayList and objects
    // become LinkedTreeMap. Numbers always become Double, so 3 reads as 3.0 and 9007199254740993
    // reads as 9007199254740992.0.
    public static final class ObjectTypeAdapter extends TypeAdapter<Object> {
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps keys in document order; a repeated key keeps its first
                    // position but takes the last value, so {"a":1,"a":2} gives a=2.0.
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    return in.nextDouble();

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                // Reached only for tokens that cannot start a value, such as END_ARRAY, NAME or
                // END_DOCUMENT.
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // only null values can be written by this adapter
            if (value != null) {
                throw new NullPointerException();
            }
            out.nullValue();
        }
    }

    public static final class ArrayTypeAdapter<T> extends TypeAdapter<T[]> {
        @Override
        public T[] read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            // The null token is consumed before returning, so the reader moves on past it.
            if (JsonToken.NULL == token) {
                in.nextNull();
                return null;
            }

            in.beginArray();
            List<T> items = new ArrayList<T>();
            // non-empty arrays cannot be read by this adapter
            if (in.hasNext()) {
                throw new NullPointerException();
            }
            in.endArray();

            items.size();
            throw new NullPointerException();
        }

        @Override
        public void write(JsonWriter out, T[] value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            // non-empty arrays cannot be written by this adapter
            if (value.length > 0) {
                T first = value[0];
                throw new NullPointerException();
            }
            out.endArray();
        }
    }

    // Returns a new empty ArrayList on each call, so each read gets its own list.
    public static final class ArrayListInstantiator<V> implements ObjectConstructor<ArrayList<V>> {
        @Override
        public ArrayList<V> construct() {
            return new ArrayList<V>();
        }
    }

    // Writes any Collection as a JSON array, element by element through valueTypeAdapter, and
    // builds collections on read through instanceConstructor. Element nulls go to
    // valueTypeAdapter, so it must accept them; the nullSafe adapters above do.
    public static final class ListTypeAdapter<V, T extends Collection<V>> extends TypeAdapter<T> {

        public final TypeAdapter<V> valueTypeAdapter;
        public final ObjectConstructor<T> instanceConstructor;

        public ListTypeAdapter(TypeAdapter<V> elementAdapter, ObjectConstructor<T> constructor) {
            this.valueTypeAdapter = elementAdapter;
            this.instanceConstructor = constructor;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A JSON null yields null without calling instanceConstructor; an empty array []
            // yields an empty collection, not null.
            T collection = null;
            if (JsonToken.NULL == in.peek()) {
                in.nextNull();
            } else {
                collection = instanceConstructor.construct();
                in.beginArray();
                while (in.hasNext()) {
                    // Elements keep array order; whether duplicates survive depends on the
                    // collection instanceConstructor builds.
                    collection.add(valueTypeAdapter.read(in));
                }
                in.endArray();
            }
            return collection;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null collection writes JSON null, and an empty one writes [].
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (V element : value) {
                valueTypeAdapter.write(out, element);
            }
            out.endArray();
        }
    }

    // Same as ArrayListInstantiator, but typed as List for fields declared as List.
    public static final class ListInstantiator<V> implements ObjectConstructor<List<V>> {
        @Override
        public List<V> construct() {
            return new ArrayList<V>();
        }
    }

    // A raw TypeAdapter, so write takes Object and casts it to Map; a value that is not a Map
    // fails there with ClassCastException.
    public static final class MapTypeAdapter<K, V, T extends Map<K, V>> extends TypeAdapter {
        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // only null values can be read by this adapter
            throw new NullPointerException();
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            Map<K, V> map = (Map<K, V>) value;
            if (map == null) {
                out.nullValue();
                return;
            }

            List<JsonElement> keys = new ArrayList<JsonElement>(map.size());
            List<Object> values = new ArrayList<Object>(map.size());
            Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
            // non-empty maps cannot be written by this adapter
            if (iterator.hasNext()) {
                iterator.next().getKey();
                throw new NullPointerException();
            }

            out.beginObject();
            if (keys.size() > 0) {
                JsonElement jsonNode = keys.get(0);

                if (jsonNode.isJsonPrimitive()) {
                    JsonPrimitive primitive = jsonNode.getAsJsonPrimitive();
                    if (primitive.isNumber()) {
                        out.name(String.valueOf(primitive.getAsNumber()));
                    } else if (primitive.isBoolean()) {
                        out.name(Boolean.toString(primitive.getAsBoolean()));
                    } else if (primitive.isString()) {
                        out.name(primitive.getAsString());
                    } else {
                        throw new AssertionError();
                    }
                } else if (jsonNode.isJsonNull()) {
                    out.name("null");
                } else {
                    throw new AssertionError();
                }

                values.get(0);
                throw new NullPointerException();
            }
            out.endObject();
        }
    }

    // Gson's JsonElement adapter wrapped with nullSafe; it is assigned once in the static block
    // and used by the four JsonElement-subtype adapters there.
    public static final TypeAdapter<JsonElement> JSON_ELEMENT;

    static {
        // these adapters are built but not kept
        new ListTypeAdapter<Integer, ArrayList<Integer>>(INTEGER, new ArrayListInstantiator<Integer>());
        new ListTypeAdapter<Long, ArrayList<Long>>(LONG, new ArrayListInstantiator<Long>());
        new ListTypeAdapter<Double, ArrayList<Double>>(DOUBLE, new ArrayListInstantiator<Double>());
        new ListTypeAdapter<Short, ArrayList<Short>>(SHORT, new ArrayListInstantiator<Short>());
        new ListTypeAdapter<Float, ArrayList<Float>>(FLOAT, new ArrayListInstantiator<Float>());
        new ListTypeAdapter<Boolean, ArrayList<Boolean>>(TypeAdapters.BOOLEAN, new ArrayListInstantiator<Boolean>());
        new ListTypeAdapter<Byte, ArrayList<Byte>>(BYTE, new ArrayListInstantiator<Byte>());
        TypeAdapters.STRING.nullSafe();
        // Assigned before the anonymous adapters below are built; they reach JSON_ELEMENT only
        // when read or write is called.
        JSON_ELEMENT = TypeAdapters.JSON_ELEMENT.nullSafe();

        new TypeAdapter<JsonObject>() {
            @Override
            public JsonObject read(JsonReader in) throws IOException {
                // Reads the whole value, then keeps it only if it is an object; a mismatch such as
                // [1] still consumes the value and yields null, not an error.
                final JsonElement jE = JSON_ELEMENT.read(in);
                return jE != null && jE.isJsonObject() ? jE.getAsJsonObject() : null;
            }

            @Override
            public void write(JsonWriter out, JsonObject value) throws IOException {
                // Writing delegates straight to JSON_ELEMENT, which writes any JsonElement.
                JSON_ELEMENT.write(out, value);
            }
        }.nullSafe();

        new TypeAdapter<JsonArray>() {
            @Override
            public JsonArray read(JsonReader in) throws IOException {

                final JsonElement jE = JSON_ELEMENT.read(in);
                // The same pattern for arrays: reading {} yields null.
                return jE != null && jE.isJsonArray() ? jE.getAsJsonArray() : null;
            }

            @Override
            public void write(JsonWriter out, JsonArray value) throws IOException {
                JSON_ELEMENT.write(out, value);
            }
        }.nullSafe();

        new TypeAdapter<JsonPrimitive>() {
            @Override
            public JsonPrimitive read(JsonReader in) throws IOException {

                final JsonElement jE = JSON_ELEMENT.read(in);
                // Only strings, numbers and booleans pass; objects and arrays yield null.
                return jE != null && jE.isJsonPrimitive() ? jE.getAsJsonPrimitive() : null;
            }

            @Override
            public void write(JsonWriter out, JsonPrimitive value) throws IOException {
                JSON_ELEMENT.write(out, value);
            }
        }.nullSafe();

        new TypeAdapter<JsonNull>() {
            @Override
            public JsonNull read(JsonReader in) throws IOException {
                final JsonElement jE = JSON_ELEMENT.read(in);
                return jE != null && jE.isJsonNull() ? jE.getAsJsonNull() : null;
            }

            @Override
            public void write(JsonWriter out, JsonNull value) throws IOException {
                JSON_ELEMENT.write(out, value);
            }
        }.nullSafe();
    }
}

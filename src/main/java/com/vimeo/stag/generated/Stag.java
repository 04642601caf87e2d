/*
 * Provides a Gson type adapter factory that handles no type. create always returns null, which
 * Gson takes as "not handled", passing the type to its next factory.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * The type adapters Stag generates for the app's models marked for it. No model of the app is
 * marked, so the factory has no adapter to give, and Gson reads and writes every type with its
 * own reflective adapters.
 */
public final class Stag {

    private Stag() {
    }

    public static final class Factory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return null;
        }
    }
}

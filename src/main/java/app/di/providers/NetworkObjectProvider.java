/*
 * Creates a default-configured Gson, with no custom type adapters or naming policy, on every get()
 * call after the module null check.
 */
package app.di.providers;

import com.google.gson.Gson;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the Gson instance of the network bindings, for reading and writing the backend's JSON.
 */
public final class NetworkObjectProvider implements Provider {
    public final NetworkModule module;

    public NetworkObjectProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new Gson();
    }
}

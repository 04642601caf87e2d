/*
 * Each get() creates a new ConnectorStore with no arguments after checking that the module is not
 * null; no field of the module is read.
 */
package app.di.providers;

import app.connector.ConnectorStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the connector store.
 */
public final class ConnectorStoreProvider implements Provider {
    public final AppModule module;

    public ConnectorStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new ConnectorStore();
    }
}

/*
 * Has no fields and only a no-argument constructor, so instances carry no data.
 */
package app.di.providers;

/**
 * Module of the data bindings (the playback URL builder); it holds no state.
 */
public final class DataModule {
    public DataModule() {
    }
}

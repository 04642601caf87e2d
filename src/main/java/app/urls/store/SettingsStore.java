package app.urls.store;

/**
 * App-wide store of the server settings; one instance per graph.
 */
public final class SettingsStore {
    public SettingsStore() {
    }
}

/*
 * Carries no fields or behaviour; an instance holds nothing.
 */
package app.connector;

/**
 * App-wide store of the connectors; one instance per graph.
 */
public final class ConnectorStore {
    public ConnectorStore() {
    }
}

/*
 * Holds no state and has only a public no-argument constructor.
 */
package app.pages;

/**
 * App-wide cache of loaded pages; one instance per graph.
 */
public final class PageCache {
    public PageCache() {
    }
}

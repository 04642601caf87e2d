/*
 * Has no fields; the guide providers only check that an instance is not null.
 */
package app.di.providers;

/**
 * Module of the guide bindings (guide APIs and the guide service); it holds no state.
 */
public final class GuideModule {
    public GuideModule() {
    }
}

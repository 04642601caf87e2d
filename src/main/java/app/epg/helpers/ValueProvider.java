/*
 * A supplier of values, asked each time a value is needed.
 */
package app.epg.helpers;

/**
 * Supplies a value of type T on demand.
 */
public interface ValueProvider<T> {
  T get();
}

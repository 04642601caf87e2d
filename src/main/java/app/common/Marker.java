/*
 * Declares an empty interface with no members; WrapperBase keeps an instance of it as its token.
 */
package app.common;

public interface Marker {
}

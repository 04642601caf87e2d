/*
 * Abstract base that stores a Marker token, given at construction, in a public final field.
 */
package app.common;

public abstract class WrapperBase {
  public final Marker token;

  public WrapperBase(Marker token) {
    this.token = token;
  }
}

/*
 * Declares a string key accessor for the types that implement it.
 */
package vending.purchasedb;

public interface Keyed {

    String getKey();

    public abstract String toString();
}

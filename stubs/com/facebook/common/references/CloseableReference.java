// Stand-in for the Fresco image library: a reference to a value that must be closed after use.
package com.facebook.common.references;

public final class CloseableReference<T> {
}

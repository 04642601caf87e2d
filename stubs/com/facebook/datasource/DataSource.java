// Stand-in for the Fresco image library: the source of one asynchronous result, such as a decoded image.
package com.facebook.datasource;

public interface DataSource<T> {
}

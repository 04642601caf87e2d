/*
 * Contract for anything that delivers its whole result as one deferred value.
 */
package app.aggregator.sections;

import rx.Single;

public interface Loadable <T> {
    Single<T> load();
}

/*
 * Supplies startup work as one RxJava Completable, which signals only completion or an error.
 */
package app.client.core.base.common.tasks.startup;

import rx.Completable;

/**
 * Gives the work that an app start runs before the first screen is shown.
 */
public interface SequenceProvider {
    Completable createSequence();
}

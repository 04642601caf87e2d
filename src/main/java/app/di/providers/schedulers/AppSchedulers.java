/*
 * Hands out RxJava schedulers through instance methods rather than static calls, so a subclass can
 * override either method to supply other schedulers.
 */
package app.di.providers.schedulers;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The schedulers the app's work runs on: background work off the main thread, results on it.
 */
public class AppSchedulers {

    public AppSchedulers() {
    }

    /** For network and disk work. */
    public Scheduler background() {
        // Schedulers.io() is backed by a thread pool that grows as needed, which suits blocking
        // calls.
        return Schedulers.io();
    }

    /** The Android main (UI) thread. */
    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}

/*
 * Used as the channel subject's subscribe hook. Every change it makes to the manager's fields
 * happens under owner.lock.
 */
package app.epg.guide;

import rx.Completable;
import rx.functions.Action0;
import rx.subjects.ReplaySubject;

/**
 * Runs when the channel subject is subscribed: starts sending the loaded channels into it and,
 * when that ends, completes the subject (so its single value reaches toSingle) and puts a fresh
 * one in its place. A failed load fails the subject instead. The running send is the manager's
 * update subscription.
 */
public final class LoadEpgDataAction implements Action0 {
    public final EpgManager owner;
    public final Completable channelsSent;

    public LoadEpgDataAction(EpgManager owner, Completable channelsSent) {
        this.owner = owner;
        this.channelsSent = channelsSent;
    }

    @Override
    public void call() {
        synchronized (owner.lock) {
            // Completion is handled by ReplaySubjectResetAction. The error path does the same
            // reset after failing the current subject, so later subscribers get a fresh subject
            // that replays up to 16 values instead of the error.
            owner.updatedChannelSubscription = channelsSent.subscribe(new ReplaySubjectResetAction(owner), error -> {
                synchronized (owner.lock) {
                    owner.channelSubject.onError(error);
                    // The error callback can run after call has released the lock, so it takes the
                    // lock again. Java locks are reentrant, so a failure delivered synchronously
                    // inside subscribe does not deadlock.
                    owner.channelSubject = ReplaySubject.createWithSize(16);
                }
            });
        }
    }
}

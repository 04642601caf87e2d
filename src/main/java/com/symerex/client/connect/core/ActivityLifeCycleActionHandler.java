/*
 * Queues actions and runs them the next time its owner's lifecycle reports ON_RESUME. The
 * constructor registers the handler as an observer on the owner's lifecycle. Callers add to
 * pendingActions, and each resume runs and empties the queue.
 */
package com.symerex.client.connect.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Holds actions until its owner's lifecycle is resumed, then runs them in order.
 */
public class ActivityLifeCycleActionHandler implements LifecycleEventObserver {
    public final Lifecycle lifecycle;
    public final List<Action0> pendingActions = new ArrayList<>();

    public ActivityLifeCycleActionHandler(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_RESUME) {
            return;
        }
        List<Action0> actions;
        // The queue is copied and cleared under the handler's lock and then run outside it. An
        // action queued while a batch runs goes into the emptied list and waits for the next
        // resume instead of changing the list being looped over.
        synchronized (this) {
            actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
        }
        for (Action0 action : actions) {
            action.call();
        }
    }
}

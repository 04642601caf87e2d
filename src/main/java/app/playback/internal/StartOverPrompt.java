/*
 * Static state for one start-over prompt at a time. While the prompt shows, callers park an action
 * in pendingAction, and a newer action replaces an older one. Dismissing the prompt clears the
 * flag and runs whatever is parked. The confirm button does nothing itself, because every way of
 * closing the prompt reaches the dismiss listener.
 */
package app.playback.internal;

import android.content.DialogInterface;

import app.client.connect.main.core.ui.alert.AlertBase;
import rx.functions.Action0;

/**
 * The "start-over expired" prompt: while it shows, the latest pending action waits; it runs once
 * the prompt closes.
 */
public final class StartOverPrompt {
    public static Action0 pendingAction;
    public static boolean isShowing;

    private StartOverPrompt() {
    }

    /**
     * The OK button; the prompt then closes and the dismiss listener runs the action.
     */
    public static final class ConfirmListener implements AlertBase.DialogClickListener {
        public static final ConfirmListener INSTANCE = new ConfirmListener();

        @Override
        public void onDialogButtonClicked(int which) {
        }
    }

    public static final class DismissListener implements DialogInterface.OnDismissListener {
        public static final DismissListener INSTANCE = new DismissListener();

        @Override
        public void onDismiss(DialogInterface dialog) {
            isShowing = false;
            // The action is taken and cleared before it runs, so an action that parks a new action
            // or shows the prompt again neither runs twice nor loses that new action.
            Action0 action = pendingAction;
            pendingAction = null;
            if (action != null) {
                action.call();
            }
        }
    }
}

/*
 * Shows the subscription-required and not-playable toasts. It also answers whether content is
 * entitled, from the purchase AuthChecker derives for it.
 */
package app.epg.helpers;

import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;

import app.entitlement.EntitlementChecker;
import app.localization.LocalizedStrings;
import app.playback.auth.AuthChecker;
import rx.functions.Action0;

/**
 * Tells the user that content cannot be played for them, and checks whether it may play.
 */
public final class ErrorNotifier {
    private ErrorNotifier() {
    }

    /**
     * Whether the user is entitled to the content, judged as before play (a program or a
     * recording by its channel's offers).
     */
    public static boolean isContentAllowed(ContentData content, Context context) {
        // The answer is EntitlementChecker's verdict on the purchase that AuthChecker.purchaseOf
        // derives from the content.
        return EntitlementChecker.isPurchased(AuthChecker.purchaseOf(content));
    }

    /**
     * Shows that the content needs a subscription, then runs the action, if any.
     */
    public static void showError(ContentData content, Context context, Action0 then) {
        // The text does not depend on the content, and then runs in the same call, right after
        // show returns.
        ToastHelper.show(context, LocalizedStrings.getInstance().getFormattedString(R.string.subscription_required_subtitle),
                ToastHelper.Duration.LONG);
        if (then != null) {
            then.call();
        }
    }

    /**
     * Shows that the action is not available, on the activity in front.
     */
    public static void showError() {
        // Uses the activity AppManager reports as current rather than a passed context, so callers
        // need no context.
        ToastHelper.show(AppManager.getActivity(), LocalizedStrings.getInstance().getFormattedString(R.string.play_action_not_playable),
                ToastHelper.Duration.LONG);
    }
}

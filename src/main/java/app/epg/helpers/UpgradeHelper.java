/*
 * Opens the upgrade URL from the stored UpgradeCheck in an external viewer. It then closes the app
 * by sending a local broadcast and finishing the activity.
 */
package app.epg.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.UpgradeCheck;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.remotelog.EventTracker;

public final class UpgradeHelper {
    public static final String LOG_TAG = "e.a.a.a.b.v1.e0";
    public static UpgradeHelper instance;
    public UpgradeCheck upgradeCheck;

    public static synchronized UpgradeHelper getInstance() {
        if (instance == null) {
            instance = new UpgradeHelper();
        }
        return instance;
    }

    public void openUpdateUrlAndClose(Activity activity) {
        // upgradeCheck must be set before this call, because its url is read here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.upgradeCheck.url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Only the close steps are guarded, so a failure to start the viewer reaches the caller,
        // while a close failure is logged with its message.
        try {
            Intent tvNavigationHelperIntent = new Intent("com.symerex.mobiconnect.CLOSE_APP");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(tvNavigationHelperIntent);
            activity.finish();
        } catch (Exception e) {
            EventTracker.getInstance().log(LOG_TAG, EventConstants.LogLevel.ERROR,
                    "Failed to close app with exception {}", new Object[]{e.getMessage()});
        }
    }
}

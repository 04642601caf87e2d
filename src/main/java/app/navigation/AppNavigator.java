/*
 * Turns an in-app path into an ACTION_VIEW intent and starts it from the given activity, either
 * plainly or for a result.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the app's screens by their path ("/vid/select", "/details/{type}/{id}", ...): as a view
 * intent for the path under the app's package name as the scheme, handled inside the app.
 */
public class AppNavigator {
    public final Activity activity;

    public AppNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param extras      added to the intent; may be null
     * @param requestCode the result comes back to the activity when 0 or more
     * @param options     activity options; may be null
     */
    public void navigate(String path, Bundle extras, int requestCode, Bundle options) {
        // The package name becomes the scheme ahead of the path, so "/details/vod/42" turns into
        // "<package name>:/details/vod/42".
        Uri uri = Uri.parse(path).buildUpon().scheme(activity.getPackageName()).build();
        // setPackage limits resolution to this app's own activities, so no other app is chosen to
        // handle the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(activity.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A negative requestCode such as -1 starts the screen without a result coming back.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            activity.startActivity(intent, options);
        }
    }
}

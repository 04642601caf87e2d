/*
 * Reads the version name of the app's own package through the package manager, using the context
 * AppManager supplies.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.symerex.client.connect.core.AppManager;

/**
 * Facts of the app's build.
 */
public final class BuildKonfig {
    private BuildKonfig() {
    }

    /** The app's version name, or "" when the package manager does not know it. */
    public static String getVersion() {
        Context context = AppManager.getContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so null maps to the same empty
            // string as a failed lookup.
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

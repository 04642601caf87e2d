/*
 * Decides whether a usable device location is available and, when asked, sends the user to fix it.
 * check remembers the activity (weakly) and whether its callback permits prompts, tests the
 * permission, then reads the newest last known fix of the enabled providers into lastResult; it
 * never requests fresh updates. reportStatus is called by check when the permission is missing and
 * otherwise by callers. It uses that remembered state together with showInteractiveUi and
 * isLocationUiShown to bring up the permission dialog or the location settings at most once until
 * reset.
 */
package com.symerex.client.connect.core.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.lang.ref.WeakReference;

import app.remotelog.EventTracker;

/**
 * Finds the device's location for the location check. A check reads the newest last known
 * location of the enabled providers; when the check ends without a usable location, the status
 * reported back can bring up the user-facing UI: the permission request, or the system's location
 * settings.
 */
public final class LocationChecker {
    private static final String TAG = "LocationChecker";

    /**
     * Identifies this permission request in the activity's onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 7301;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public enum LOCATION_MODE {
        LOCATION_DETECTION
    }

    public enum LOCATION_PERMISSION_STATUS {
        GRANTED,
        DENIED,
        NO_LOCATION_AVAILABLE
    }

    /**
     * Told how a check ended: onSuccess once the check has a result (read {@link #lastResult}; it
     * is null when no location is known), onFailure when no location could be read.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(boolean mockDetected);

        /**
         * Whether the check may bring up UI for the user.
         */
        boolean allowsPrompt();
    }

    public static final class Permission {
        public final LOCATION_PERMISSION_STATUS status;

        public Permission(LOCATION_PERMISSION_STATUS status) {
            this.status = status;
        }
    }

    /**
     * A location found by a check. A mocked location is no usable location, so its status is
     * NO_LOCATION_AVAILABLE.
     */
    public static final class Result {
        public final boolean isMocked;
        public final Permission permission;

        public Result(boolean isMocked, Permission permission) {
            this.isMocked = isMocked;
            this.permission = permission;
        }

        @Override
        public String toString() {
            return "Result{isMocked=" + isMocked + ", status=" + permission.status + "}";
        }
    }

    /**
     * True from the moment the permission request or the location settings are brought up until
     * the next {@link #reset()}.
     */
    public boolean isLocationUiShown;

    /**
     * When set, the next status reported without a usable location brings up the UI; it is
     * cleared once the UI is up.
     */
    public boolean showInteractiveUi;

    /**
     * The result of the last check; null when it found no location.
     */
    public Result lastResult;

    private final Context context;

    /**
     * Held weakly so the checker does not keep a finished activity alive; reportStatus does
     * nothing once the activity is gone.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private boolean promptAllowed;

    public LocationChecker(Context context) {
        this.context = context;
    }

    /**
     * Runs a check. Without the location permission the check fails (and the permission request
     * is brought up when the UI is wanted); otherwise lastResult is set from the newest last known
     * location of the enabled providers, or to null when there is none, and onSuccess is called.
     */
    public void check(Activity activity, Callback callback, LOCATION_MODE mode) {
        // Stored before anything is reported, so the reportStatus call below uses this check's
        // activity and prompt permission.
        this.activity = new WeakReference<>(activity);
        this.promptAllowed = callback.allowsPrompt();
        if (!hasPermission()) {
            lastResult = null;
            // The status is reported before onFailure, so the permission dialog may already be
            // requested when the callback runs.
            reportStatus(LOCATION_PERMISSION_STATUS.DENIED);
            callback.onFailure(false);
            return;
        }
        Location newest;
        try {
            newest = newestLastKnownLocation();
        } catch (SecurityException e) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                    "Location read refused: " + e.getMessage());
            lastResult = null;
            callback.onFailure(false);
            return;
        }
        // Finding no fix from any provider still counts as success, with lastResult null; check
        // itself reports no status for it.
        if (newest == null) {
            lastResult = null;
        } else {
            boolean mocked = isMocked(newest);
            // A mocked fix gives Result(true, NO_LOCATION_AVAILABLE) and a real one gives
            // Result(false, GRANTED); onFailure is never called with true here.
            lastResult = new Result(mocked, new Permission(mocked
                    ? LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE : LOCATION_PERMISSION_STATUS.GRANTED));
        }
        callback.onSuccess();
    }

    /**
     * Forgets the last result and lets the UI be brought up again.
     */
    public void reset() {
        lastResult = null;
        isLocationUiShown = false;
    }

    /**
     * Reports the status a check ended with. When the UI is wanted, the last check allowed it and
     * none is up yet, a denied permission brings up the permission request and a missing location
     * the system's location settings.
     */
    public void reportStatus(LOCATION_PERMISSION_STATUS status) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Location status: " + status);
        Activity current = activity.get();
        // All four must hold: the UI is wanted, the last check's callback allowed prompts, no UI
        // has been shown since reset, and the activity is still alive.
        if (!showInteractiveUi || !promptAllowed || isLocationUiShown || current == null) {
            return;
        }
        switch (status) {
            case DENIED:
                current.requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
                break;
            case NO_LOCATION_AVAILABLE:
                current.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            // GRANTED brings up nothing and leaves both flags as they were.
            default:
                return;
        }
        // Marking the UI as shown blocks further prompts until reset, and clearing
        // showInteractiveUi means a caller must ask again.
        isLocationUiShown = true;
        showInteractiveUi = false;
    }

    private boolean hasPermission() {
        // Either permission is enough, so coarse location alone passes.
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private Location newestLastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        // Only enabled providers are asked; the fix with the latest time wins, and on equal times
        // the earlier provider's fix stays.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @SuppressWarnings("deprecation")
    private static boolean isMocked(Location location) {
        // isMock exists from Android 12 (API 31); older versions use the deprecated
        // isFromMockProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }
}

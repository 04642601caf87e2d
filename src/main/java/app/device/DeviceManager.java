/*
 * Keeps the context given at construction in a final field, fixed for the object's whole life.
 */
package app.device;

import android.content.Context;

/**
 * The device the app runs on, as the login controller and the device helper are given it.
 */
public final class DeviceManager {
    private final Context context;

    public DeviceManager(Context context) {
        this.context = context;
    }
}

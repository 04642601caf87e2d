/*
 * Bundles the device manager with the login controller, client configuration, preference store and
 * an Android context, so the five travel as one object; all are fixed at construction in final
 * fields and never replaced.
 */
package com.symerex.client.connect.core.device;

import android.content.Context;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.device.DeviceManager;
import app.epg.helpers.PreferenceStore;

/**
 * Ties the device to the signed-in account, the client config and the stored preferences.
 */
public final class DeviceManagerHelper {
    private final DeviceManager deviceManager;
    private final LoginController loginController;
    private final ClientConfig clientConfig;
    private final PreferenceStore preferenceStore;
    private final Context context;

    public DeviceManagerHelper(DeviceManager deviceManager, LoginController loginController,
                               ClientConfig clientConfig, PreferenceStore preferenceStore, Context context) {
        // References are stored as given, without null checks; the Context lives as long as this
        // object does.
        this.deviceManager = deviceManager;
        this.loginController = loginController;
        this.clientConfig = clientConfig;
        this.preferenceStore = preferenceStore;
        this.context = context;
    }
}

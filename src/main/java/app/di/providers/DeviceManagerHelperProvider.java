/*
 * Pulls five dependencies from their providers and passes them, in that order, to a new
 * DeviceManagerHelper on each get(). Asking for a helper therefore also triggers whatever the
 * login controller and preference store providers build. The module takes part only as a null
 * check.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.connect.core.device.DeviceManagerHelper;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.device.DeviceManager;
import app.epg.helpers.PreferenceStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the device helper from the device, the login state, the client config and the preferences.
 */
public final class DeviceManagerHelperProvider implements Provider {
    public final AppModule module;

    public final Provider<DeviceManager> deviceManagerProvider;

    public final Provider<LoginController> loginControllerProvider;

    public final Provider<ClientConfig> clientConfigProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public final Provider<Context> contextProvider;

    public DeviceManagerHelperProvider(AppModule module, Provider<DeviceManager> deviceManagerProvider,
                                       Provider<LoginController> loginControllerProvider,
                                       Provider<ClientConfig> clientConfigProvider,
                                       Provider<PreferenceStore> preferenceStoreProvider,
                                       Provider<Context> contextProvider) {
        this.module = module;
        this.deviceManagerProvider = deviceManagerProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // DeviceManagerProvider, for one, wraps module.context in a new DeviceManager on every
        // call.
        DeviceManager deviceManager = deviceManagerProvider.get();
        LoginController loginController = loginControllerProvider.get();
        ClientConfig clientConfig = clientConfigProvider.get();
        PreferenceStore preferenceStore = preferenceStoreProvider.get();
        // The context is fetched separately although the DeviceManager holds one too;
        // DeviceManagerProvider reads module.context directly, while this one goes through the
        // context provider.
        Context context = contextProvider.get();
        // Checked after all five lookups, so those providers run even when the module is null.
        Objects.requireNonNull(module);
        // Argument order must match the DeviceManagerHelper constructor: device, login controller,
        // config, preferences, context.
        return new DeviceManagerHelper(deviceManager, loginController, clientConfig, preferenceStore,
                context);
    }
}

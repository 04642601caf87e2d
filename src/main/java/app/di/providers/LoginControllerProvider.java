/*
 * Creates the login controller through the login config factory function. It feeds the factory
 * four graph dependencies, the vending singleton and the auth module's login config. All four
 * dependencies are resolved first, so each is built on demand before the module is checked for
 * null. The result is null-checked, as Dagger requires of a non-nullable provider.
 */
package app.di.providers;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.AppLoginConfigKt;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.vending.VendingManager;

import app.localization.LocalizedStrings;
import app.device.DeviceManager;

import java.util.Objects;

import javax.inject.Provider;

public final class LoginControllerProvider implements Provider {
    public final AuthModule module;

    public final Provider<AuthController> authControllerProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public final Provider<DeviceManager> deviceManagerProvider;

    public final Provider<LocalizedStrings> clientDictionaryProvider;

    public LoginControllerProvider(AuthModule module, Provider<AuthController> authControllerProvider,
                                   Provider<ProfileManager> profileManagerProvider, Provider<DeviceManager> deviceManagerProvider,
                                   Provider<LocalizedStrings> clientDictionaryProvider) {
        this.module = module;
        this.authControllerProvider = authControllerProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.deviceManagerProvider = deviceManagerProvider;
        this.clientDictionaryProvider = clientDictionaryProvider;
    }

    @Override
    public Object get() {
        AuthModule module = this.module;
        Provider<AuthController> authControllerProvider = this.authControllerProvider;
        Provider<ProfileManager> profileManagerProvider = this.profileManagerProvider;
        Provider<DeviceManager> deviceManagerProvider = this.deviceManagerProvider;
        Provider<LocalizedStrings> clientDictionaryProvider = this.clientDictionaryProvider;
        AuthController authController = authControllerProvider.get();
        ProfileManager profileManager = profileManagerProvider.get();
        DeviceManager deviceManager = deviceManagerProvider.get();
        LocalizedStrings clientDictionary = clientDictionaryProvider.get();
        Objects.requireNonNull(module);
        // VendingManager comes from its static accessor, not the graph, so no module can replace
        // it.
        LoginController loginController = AppLoginConfigKt.createLoginController(authController, profileManager,
                VendingManager.getInstance(), deviceManager, clientDictionary, module.loginConfig);
        // A null from the factory fails here with NullPointerException instead of entering the
        // graph as a cached null.
        Objects.requireNonNull(loginController, "Cannot return null from a non-@Nullable @Provides method");
        return loginController;
    }
}

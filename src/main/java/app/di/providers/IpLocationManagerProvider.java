/*
 * Resolves each of its six dependency providers on every get() call and passes the results, in
 * constructor order, to a new IpLocationManager. Only the providers are stored, so nothing is
 * resolved until get() runs, and each call yields a separate manager. The module is only
 * null-checked and gives no value to the construction.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.client.HomeStore;
import app.location.IpLocationManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the IP location manager from the home store, the location checker, the client config and
 * the profile and login state.
 */
public final class IpLocationManagerProvider implements Provider {
    /**
     * Read only by the null check in get().
     */
    public final AppModule module;

    public final Provider<Context> contextProvider;

    public final Provider<HomeStore> homeStoreProvider;

    public final Provider<LocationChecker> locationCheckerProvider;

    public final Provider<ClientConfig> clientConfigProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public final Provider<LoginController> loginControllerProvider;

    public IpLocationManagerProvider(AppModule module, Provider<Context> contextProvider,
                                     Provider<HomeStore> homeStoreProvider,
                                     Provider<LocationChecker> locationCheckerProvider,
                                     Provider<ClientConfig> clientConfigProvider,
                                     Provider<ProfileManager> profileManagerProvider,
                                     Provider<LoginController> loginControllerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.homeStoreProvider = homeStoreProvider;
        this.locationCheckerProvider = locationCheckerProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.loginControllerProvider = loginControllerProvider;
    }

    @Override
    public Object get() {
        // Dependencies are resolved one after another in this order. A provider that throws stops
        // the later ones from being asked, and no manager is built.
        Context context = contextProvider.get();
        HomeStore homeStore = homeStoreProvider.get();
        LocationChecker locationChecker = locationCheckerProvider.get();
        ClientConfig clientConfig = clientConfigProvider.get();
        ProfileManager profileManager = profileManagerProvider.get();
        LoginController loginController = loginControllerProvider.get();
        // The null check runs after all six providers have been asked, so with a null module their
        // work still happens before the NullPointerException.
        Objects.requireNonNull(module);
        return new IpLocationManager(context, homeStore, locationChecker, clientConfig, profileManager,
                loginController);
    }
}

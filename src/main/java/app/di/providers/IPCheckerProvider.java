/*
 * Fetches the auth controller and the network manager, checks the module, and returns a new
 * IPChecker built from the two on each call.
 */
package app.di.providers;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.IPChecker;
import com.symerex.client.connect.core.util.NetworkManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the IP checker over the auth controller and the network state.
 */
public final class IPCheckerProvider implements Provider {
    public final AppModule module;

    public final Provider<AuthController> authControllerProvider;

    public final Provider<NetworkManager> networkManagerProvider;

    public IPCheckerProvider(AppModule module, Provider<AuthController> authControllerProvider,
                             Provider<NetworkManager> networkManagerProvider) {
        this.module = module;
        this.authControllerProvider = authControllerProvider;
        this.networkManagerProvider = networkManagerProvider;
    }

    @Override
    public Object get() {
        // Both lookups come first, so the auth controller provider runs even if the module later
        // fails its null check.
        AuthController authController = authControllerProvider.get();
        NetworkManager networkManager = networkManagerProvider.get();
        Objects.requireNonNull(module);
        // Controller first, network manager second, as the IPChecker constructor is called here.
        return new IPChecker(authController, networkManager);
    }
}

/*
 * Gathers five dependencies from their providers and joins them with AppManager's static context
 * into a new EpgManager per get(). The lineup manager passed in is itself built, by
 * EpgDmaManagerProvider, from an IP location manager and a profile manager, the same types handed
 * over here directly.
 */
package app.di.providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;

import app.epg.guide.EpgManager;
import app.location.IpLocationManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the EPG manager over the guide API, the login state, the IP location, the lineup (DMA)
 * manager and the profiles, on the app context. The context is read from AppManager, so it has to be
 * set before get().
 */
public final class EpgManagerProvider implements Provider {
    public final ServiceModule module;

    public final Provider<GuideAPI> guideApiProvider;

    public final Provider<LoginController> loginControllerProvider;

    public final Provider<IpLocationManager> ipLocationManagerProvider;

    public final Provider<EpgDmaManager> epgDmaManagerProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public EpgManagerProvider(ServiceModule module, Provider<GuideAPI> guideApiProvider,
                              Provider<LoginController> loginControllerProvider,
                              Provider<IpLocationManager> ipLocationManagerProvider,
                              Provider<EpgDmaManager> epgDmaManagerProvider,
                              Provider<ProfileManager> profileManagerProvider) {
        this.module = module;
        this.guideApiProvider = guideApiProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.ipLocationManagerProvider = ipLocationManagerProvider;
        this.epgDmaManagerProvider = epgDmaManagerProvider;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public Object get() {
        // All five lookups run here, in parameter order, so the cost and any failure of building
        // the guide API, login controller and the rest fall inside this get().
        GuideAPI guideApi = guideApiProvider.get();
        LoginController loginController = loginControllerProvider.get();
        IpLocationManager ipLocationManager = ipLocationManagerProvider.get();
        EpgDmaManager epgDmaManager = epgDmaManagerProvider.get();
        ProfileManager profileManager = profileManagerProvider.get();
        Objects.requireNonNull(module);
        // The context is read from AppManager at this moment, not injected; this provider calls
        // getContext() while the settings providers call getAppContext(), and which context each
        // returns is decided by AppManager.
        return new EpgManager(AppManager.getContext(), guideApi, loginController, ipLocationManager,
                epgDmaManager, profileManager);
    }
}

/*
 * Fetches the IP location manager, profile manager and preference store, checks the module, then
 * builds a new EpgDmaManager from the three. EpgManagerProvider takes an EpgDmaManager as input
 * alongside its own IP location and profile managers.
 */
package app.di.providers;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.ProfileManager;

import app.epg.helpers.PreferenceStore;
import app.location.IpLocationManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the EPG lineup (DMA) manager over the IP location, the profiles and the preferences.
 */
public final class EpgDmaManagerProvider implements Provider {
    public final AppModule module;

    public final Provider<IpLocationManager> ipLocationManagerProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public EpgDmaManagerProvider(AppModule module, Provider<IpLocationManager> ipLocationManagerProvider,
                                 Provider<ProfileManager> profileManagerProvider,
                                 Provider<PreferenceStore> preferenceStoreProvider) {
        this.module = module;
        this.ipLocationManagerProvider = ipLocationManagerProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public Object get() {
        // The three lookups run before the module check, so their side effects and exceptions come
        // first.
        IpLocationManager ipLocationManager = ipLocationManagerProvider.get();
        ProfileManager profileManager = profileManagerProvider.get();
        PreferenceStore preferenceStore = preferenceStoreProvider.get();
        Objects.requireNonNull(module);
        // Arguments go in the same order they were fetched: location, profiles, preferences.
        return new EpgDmaManager(ipLocationManager, profileManager, preferenceStore);
    }
}

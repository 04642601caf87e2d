/*
 * Wires the app's object graph by hand, in the style of Dagger output. The outer component turns
 * three modules into one memoizing provider per app-wide service. The inner service component
 * builds network, guide and EPG providers on top of those. Apart from a few eagerly built fields,
 * nothing is created up front: each object is built on the first get() of its provider and reused
 * after that. Callers go through the inner component's getters, which read either its own
 * providers or the enclosing instance's, so every service component shares the outer singletons.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.device.DeviceManagerHelper;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.login.IPChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;

import app.AppModels;
import app.PlayerStore;
import app.SessionStore;
import app.alexa.AlexaEventChannel;
import app.network.NetworkClientFactory;
import app.playback.session.PlaybackInstanceFactory;
import app.auth.AuthCache;
import app.cache.ClientCache;
import app.client.EpgIcons;
import app.client.HomeStore;
import app.epg.helpers.PreferenceStore;
import app.localization.LocalizedStrings;
import app.connector.ConnectorStore;
import app.device.DeviceManager;
import app.display.DisplayStore;
import app.epg.guide.EpgManager;
import app.guide.GuideService;
import app.loader.GuideLoader;
import app.location.IpLocationManager;
import app.pages.PageCache;
import app.playback.PlaybackManager;
import app.profile.ProfilePreferences;
import app.recording.RecordingStore;
import app.recording.storage.RecordingStorage;
import app.lorsanix.TileRepositoryApi;
import app.playback.policy.PlaybackUrlBuilder;
import app.urls.store.SettingsStore;
import app.sync.core.Syncable;
import app.services.AppServices;

import dagger.internal.DoubleCheck;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.Objects;

import javax.inject.Provider;

/**
 * Holds the app-wide providers. One instance is one graph, so two instances would build two of
 * every singleton, such as the auth controller and the client cache.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Root dependency of the graph: it is passed into many of the providers below and read by the
     * inner component for its HTTP cache, connectors and profile preferences.
     */
    public Provider<Context> contextProvider;

    public Provider<ClientCache> clientCacheProvider;

    public Provider<AuthCache> authCacheProvider;

    public Provider<ProfileManager> profileManagerProvider;

    public Provider<AuthController> authControllerProvider;

    public Provider<DeviceManager> deviceManagerProvider;

    public Provider<LocalizedStrings> clientDictionaryProvider;

    public Provider<LoginController> loginControllerProvider;

    public Provider<HomeStore> homeStoreProvider;

    public Provider<LocationChecker> locationCheckerProvider;

    public Provider<ClientConfig> clientConfigProvider;

    public Provider<IpLocationManager> ipLocationManagerProvider;

    public Provider<PreferenceStore> preferenceStoreProvider;

    public Provider<EpgDmaManager> epgDmaManagerProvider;

    public Provider<DeviceManagerHelper> deviceManagerHelperProvider;

    public Provider<LocationDetectionManager> locationDetectionManagerProvider;

    public Provider<NetworkManager> networkManagerProvider;

    public Provider<IPChecker> ipCheckerProvider;

    public Provider<RecordingManager> recordingManagerProvider;

    public Provider<PlaybackManager> playbackManagerProvider;

    public Provider<ConnectorStore> connectorStoreProvider;

    public Provider<RecordingStorage> recordingStorageProvider;

    public Provider<RecordingStore> recordingStoreProvider;

    public Provider<PlaybackUrlBuilder> urlManagerProvider;

    public Provider<PlayerStore> playerStoreProvider;

    public Provider<DisplayStore> displayStoreProvider;

    public Provider<SessionStore> sessionStoreProvider;

    public Provider<SettingsStore> settingsStoreProvider;

    public Provider<Syncable> syncableProvider;

    public Provider<PageCache> pageCacheProvider;

    /**
     * Builds every provider from the builder's modules without creating any service. The builder's
     * fields are not checked here, so a null module surfaces only when a provider that uses it is
     * first asked for an object. Each field's current value is copied into its consumers at this
     * point, so each provider must be assigned after all the providers it receives; moving a line
     * above one of its inputs would hand the consumer a null provider.
     */
    public AppComponentImpl(AppComponentBuilder builder) {
        // DoubleCheck.provider memoizes: the wrapped provider runs at most once, with
        // double-checked locking, and later get() calls return the same object, so each service is
        // a singleton of this graph.
        this.contextProvider = DoubleCheck.provider(new ContextProvider(builder.module));
        // The client cache reads its cache period from the app module's client config manager, so
        // it needs the module as well as the context.
        this.clientCacheProvider = DoubleCheck.provider(new ObjectboxClientCacheProvider(builder.module, this.contextProvider));
        this.authCacheProvider = DoubleCheck.provider(new AuthCacheProvider(builder.authModule));
        this.profileManagerProvider = DoubleCheck.provider(new ProfileManagerProvider(builder.module));
        this.authControllerProvider = DoubleCheck.provider(new AuthControllerProvider(builder.authModule, contextProvider, authCacheProvider, profileManagerProvider));
        this.deviceManagerProvider = DoubleCheck.provider(new DeviceManagerProvider(builder.module));
        this.clientDictionaryProvider = DoubleCheck.provider(new ClientDictionaryProvider(builder.module));
        // Worked example: the first getLoginController() call runs LoginControllerProvider.get().
        // That calls get() on the auth controller, profile manager, device manager and dictionary
        // providers, building any not yet built. A second call returns the cached controller
        // without touching them.
        this.loginControllerProvider = DoubleCheck.provider(new LoginControllerProvider(builder.authModule, authControllerProvider, profileManagerProvider, deviceManagerProvider, clientDictionaryProvider));
        this.homeStoreProvider = DoubleCheck.provider(new HomeStoreProvider(builder.module));
        this.locationCheckerProvider = DoubleCheck.provider(new LocationCheckerProvider(builder.module, contextProvider));
        this.clientConfigProvider = DoubleCheck.provider(new ConfigProvider(builder.module));
        // Takes six providers, the most of any here, so it must stay below all of them, including
        // the login controller.
        this.ipLocationManagerProvider = DoubleCheck.provider(new IpLocationManagerProvider(builder.module, contextProvider, homeStoreProvider, locationCheckerProvider, clientConfigProvider, profileManagerProvider, loginControllerProvider));
        this.preferenceStoreProvider = DoubleCheck.provider(new PreferenceStoreProvider(builder.module));
        this.epgDmaManagerProvider = DoubleCheck.provider(new EpgDmaManagerProvider(builder.module, ipLocationManagerProvider, profileManagerProvider, preferenceStoreProvider));
        this.deviceManagerHelperProvider = DoubleCheck.provider(new DeviceManagerHelperProvider(builder.module, deviceManagerProvider, loginControllerProvider, clientConfigProvider, preferenceStoreProvider, contextProvider));
        this.locationDetectionManagerProvider = DoubleCheck.provider(new LocationDetectionManagerProvider(builder.module));
        this.networkManagerProvider = DoubleCheck.provider(new NetworkManagerProvider(builder.module));
        this.ipCheckerProvider = DoubleCheck.provider(new IPCheckerProvider(builder.module, authControllerProvider, networkManagerProvider));
        this.recordingManagerProvider = DoubleCheck.provider(new RecordingManagerProvider(builder.module));
        this.playbackManagerProvider = DoubleCheck.provider(new PlaybackManagerProvider(builder.module, profileManagerProvider));
        this.connectorStoreProvider = DoubleCheck.provider(new ConnectorStoreProvider(builder.module));
        this.recordingStorageProvider = DoubleCheck.provider(new RecordingStorageProvider(builder.module, contextProvider));
        this.recordingStoreProvider = DoubleCheck.provider(new RecordingStoreProvider(builder.module, recordingManagerProvider, playbackManagerProvider, clientConfigProvider, loginControllerProvider));
        // Only provider built from the data module. The builder's dataModule must be set before
        // construction, and URLManagerProvider checks it for null on its first get().
        this.urlManagerProvider = DoubleCheck.provider(new URLManagerProvider(builder.dataModule, contextProvider));
        this.playerStoreProvider = DoubleCheck.provider(new PlayerStoreProvider(builder.module));
        this.displayStoreProvider = DoubleCheck.provider(new DisplayStoreProvider(builder.module));
        this.sessionStoreProvider = DoubleCheck.provider(new SessionStoreProvider(builder.module));
        this.settingsStoreProvider = DoubleCheck.provider(new SettingsStoreProvider(builder.module));
        this.syncableProvider = DoubleCheck.provider(new SyncableProvider(builder.module));
        this.pageCacheProvider = DoubleCheck.provider(new PageCacheProvider(builder.module));
    }

    /**
     * Per-instance scope for network, guide and EPG objects. As a non-static inner class it reads
     * the enclosing graph's providers through AppComponentImpl.this. Its connectors therefore
     * share the outer auth controller and client cache, while its own providers, factories and
     * cookie manager belong to this instance alone.
     */
    public final class ServiceComponentImpl implements DependencyProvider {
        /**
         * Primary settings, feeding the guide and REST connectors and the REST URL.
         */
        public Provider<MobiRestSettings> restSettingsProvider;

        /**
         * Alternate settings, feeding the alternate guide, alternate and auxiliary connectors and
         * the alternate REST URL.
         */
        public Provider<MobiRestSettings> alternateRestSettingsProvider;

        /**
         * One HTTP cache shared by the five connectors that take it; the basic connector takes
         * only the network module.
         */
        public Provider<okhttp3.Cache> httpCacheProvider;

        public Provider<MobiRestConnector> guideConnectorProvider;

        public Provider<MobiRestConnector> restConnectorProvider;

        public Provider<MobiRestConnector> alternateGuideConnectorProvider;

        public Provider<MobiRestConnector> alternateConnectorProvider;

        public Provider<MobiRestConnector> basicConnectorProvider;

        public Provider<MobiRestConnector> auxiliaryConnectorProvider;

        public Provider<MobiRestURL> restUrlProvider;

        public Provider<MobiRestURL> alternateRestUrlProvider;

        public Provider<Object> networkObjectProvider;

        public Provider<GuideAPI> guideApiProvider;

        public Provider<GuideAPI> alternateGuideApiProvider;

        public Provider<GuideService> guideServiceProvider;

        public ServiceModule serviceModule;

        public Provider<GuideLoader> guideLoaderProvider;

        public Provider<AppServices> guideStoreProvider;

        public Provider<ProfilePreferences> profilePreferencesProvider;

        public Provider<TileRepositoryApi> tileRepositoryApiProvider;

        public Provider<EpgManager> epgManagerProvider;

        public Provider<EpgIcons> epgIconsProvider;

        /**
         * Each module is null-checked right before the providers built from it, so a null module
         * throws NullPointerException during construction rather than on a later get(). No service
         * object is created here, because every provider is lazy.
         */
        public ServiceComponentImpl(ServiceModule serviceModule, NetworkModule networkModule,
                                    GuideModule guideModule) {
            Objects.requireNonNull(networkModule);
            this.restSettingsProvider = DoubleCheck.provider(new RestSettingsProvider(networkModule));
            this.alternateRestSettingsProvider = DoubleCheck.provider(new AlternateRestSettingsProvider(networkModule));
            this.httpCacheProvider = DoubleCheck.provider(new HttpCacheProvider(networkModule, AppComponentImpl.this.contextProvider));
            // The guide and REST connectors differ only in their provider class. Both take the
            // primary settings, the shared HTTP cache and the outer context, client cache and auth
            // controller.
            this.guideConnectorProvider = DoubleCheck.provider(new GuideConnectorProvider(networkModule, AppComponentImpl.this.contextProvider, restSettingsProvider, AppComponentImpl.this.clientCacheProvider, httpCacheProvider, AppComponentImpl.this.authControllerProvider));
            this.restConnectorProvider = DoubleCheck.provider(new RestConnectorProvider(networkModule, AppComponentImpl.this.contextProvider, restSettingsProvider, AppComponentImpl.this.clientCacheProvider, httpCacheProvider, AppComponentImpl.this.authControllerProvider));
            this.alternateGuideConnectorProvider = DoubleCheck.provider(new AlternateGuideConnectorProvider(networkModule, AppComponentImpl.this.contextProvider, alternateRestSettingsProvider, AppComponentImpl.this.clientCacheProvider, httpCacheProvider, AppComponentImpl.this.authControllerProvider));
            this.alternateConnectorProvider = DoubleCheck.provider(new AlternateConnectorProvider(networkModule, AppComponentImpl.this.contextProvider, alternateRestSettingsProvider, AppComponentImpl.this.clientCacheProvider, httpCacheProvider, AppComponentImpl.this.authControllerProvider));
            this.basicConnectorProvider = DoubleCheck.provider(new BasicConnectorProvider(networkModule));
            this.auxiliaryConnectorProvider = DoubleCheck.provider(new AuxiliaryConnectorProvider(networkModule, AppComponentImpl.this.contextProvider, alternateRestSettingsProvider, AppComponentImpl.this.clientCacheProvider, httpCacheProvider, AppComponentImpl.this.authControllerProvider));
            this.restUrlProvider = DoubleCheck.provider(new RestUrlProvider(networkModule, restSettingsProvider));
            this.alternateRestUrlProvider = DoubleCheck.provider(new AlternateRestUrlProvider(networkModule, alternateRestSettingsProvider));
            this.networkObjectProvider = DoubleCheck.provider(new NetworkObjectProvider(networkModule));
            Objects.requireNonNull(guideModule);
            // Each guide API wraps the connector built with the matching settings: the primary API
            // uses the guide connector, and the alternate API uses the alternate guide connector.
            this.guideApiProvider = DoubleCheck.provider(new GuideApiProvider(guideModule, guideConnectorProvider));
            this.alternateGuideApiProvider = DoubleCheck.provider(new AlternateGuideApiProvider(guideModule, alternateGuideConnectorProvider));
            // Combines both guide APIs with the outer auth controller.
            this.guideServiceProvider = DoubleCheck.provider(new GuideServiceProvider(guideModule, guideApiProvider, alternateGuideApiProvider, AppComponentImpl.this.authControllerProvider));
            Objects.requireNonNull(serviceModule);
            this.serviceModule = serviceModule;
            this.guideLoaderProvider = DoubleCheck.provider(new GuideLoaderProvider(serviceModule, guideApiProvider));
            this.guideStoreProvider = DoubleCheck.provider(new GuideStoreProvider(serviceModule, guideApiProvider));
            this.profilePreferencesProvider = DoubleCheck.provider(new ProfilePreferencesProvider(serviceModule, AppComponentImpl.this.contextProvider, AppComponentImpl.this.profileManagerProvider));
            this.tileRepositoryApiProvider = DoubleCheck.provider(new TileRepositoryApiProvider(serviceModule, guideConnectorProvider));
            // Mixes this instance's guide API with four outer singletons, so EPG managers from
            // different service components get the same login controller, IP location manager, DMA
            // manager and profile manager objects.
            this.epgManagerProvider = DoubleCheck.provider(new EpgManagerProvider(serviceModule, guideApiProvider, AppComponentImpl.this.loginControllerProvider, AppComponentImpl.this.ipLocationManagerProvider, AppComponentImpl.this.epgDmaManagerProvider, AppComponentImpl.this.profileManagerProvider));
            this.epgIconsProvider = DoubleCheck.provider(new EpgIconsProvider(serviceModule, AppComponentImpl.this.clientConfigProvider));
        }

        @Override
        public TileRepositoryApi getTileRepositoryApi() {
            // Getters that read this instance's fields return objects scoped to this service
            // component; those that read AppComponentImpl.this return graph-wide singletons.
            return this.tileRepositoryApiProvider.get();
        }

        public SettingsStore getSettingsStore() {
            return AppComponentImpl.this.settingsStoreProvider.get();
        }

        @Override
        public AuthController getAuthController() {
            return AppComponentImpl.this.authControllerProvider.get();
        }

        @Override
        public ClientConfig getClientConfig() {
            return AppComponentImpl.this.clientConfigProvider.get();
        }

        @Override
        public LocalizedStrings getClientDictionary() {
            return AppComponentImpl.this.clientDictionaryProvider.get();
        }

        @Override
        public HomeStore getHomeStore() {
            return AppComponentImpl.this.homeStoreProvider.get();
        }

        @Override
        public DeviceManagerHelper getDeviceManagerHelper() {
            return AppComponentImpl.this.deviceManagerHelperProvider.get();
        }

        @Override
        public PlaybackManager getPlaybackManager() {
            return AppComponentImpl.this.playbackManagerProvider.get();
        }

        @Override
        public EpgManager getEpgManager() {
            return this.epgManagerProvider.get();
        }

        @Override
        public EpgDmaManager getEpgDmaManager() {
            return AppComponentImpl.this.epgDmaManagerProvider.get();
        }

        @Override
        public GuideAPI getGuideApi() {
            return this.guideApiProvider.get();
        }

        @Override
        public AppServices getGuideStore() {
            // Returns the AppServices object built from the primary guide API, exposed under the
            // guide store name.
            return this.guideStoreProvider.get();
        }

        @Override
        public IPChecker getIpChecker() {
            return AppComponentImpl.this.ipCheckerProvider.get();
        }

        @Override
        public IpLocationManager getIpLocationManager() {
            return AppComponentImpl.this.ipLocationManagerProvider.get();
        }

        @Override
        public LocationChecker getLocationChecker() {
            return AppComponentImpl.this.locationCheckerProvider.get();
        }

        @Override
        public LocationDetectionManager getLocationDetectionManager() {
            return AppComponentImpl.this.locationDetectionManagerProvider.get();
        }

        @Override
        public LoginController getLoginController() {
            return AppComponentImpl.this.loginControllerProvider.get();
        }

        @Override
        public NetworkManager getNetworkManager() {
            return AppComponentImpl.this.networkManagerProvider.get();
        }

        @Override
        public GuideService getGuideService() {
            return this.guideServiceProvider.get();
        }

        @Override
        public ProfilePreferences getProfilePreferences() {
            return this.profilePreferencesProvider.get();
        }

        @Override
        public ProfileManager getProfileManager() {
            return AppComponentImpl.this.profileManagerProvider.get();
        }

        @Override
        public RecordingManager getRecordingManager() {
            return AppComponentImpl.this.recordingManagerProvider.get();
        }

        @Override
        public RecordingStore getRecordingStore() {
            return AppComponentImpl.this.recordingStoreProvider.get();
        }

        @Override
        public MobiRestConnector getMobiRestConnector() {
            // Returns the guide connector: the one built with the primary settings, which also
            // backs the guide API and the tile repository.
            return this.guideConnectorProvider.get();
        }

        @Override
        public PreferenceStore getPreferenceStore() {
            return AppComponentImpl.this.preferenceStoreProvider.get();
        }

        @Override
        public PlaybackUrlBuilder getUrlManager() {
            // The first call builds the URL builder from shared preferences and AppManager
            // statics, so it must come after AppManager is initialised.
            return AppComponentImpl.this.urlManagerProvider.get();
        }

        /**
         * Makes the engine players' playback instances and sessions; one per graph.
         */
        public final PlaybackInstanceFactory playbackInstanceFactory = new PlaybackInstanceFactory();

        /**
         * Cookies of the media requests, shared by every player.
         */
        public final CookieManager cookieManager = new CookieManager();

        /**
         * Built eagerly along with this service component, so each instance has its own factory
         * rather than a graph-wide one.
         */
        public final NetworkClientFactory networkClientFactory = new NetworkClientFactory();

        public PlaybackInstanceFactory getPlaybackInstanceFactory() {
            return playbackInstanceFactory;
        }

        public SessionStore getSessionDataStore() {
            return AppComponentImpl.this.sessionStoreProvider.get();
        }

        public CookieStore getCookieStore() {
            // Returns the manager's store, the same object on every call. A default-constructed
            // CookieManager keeps cookies in memory only, so they last only as long as this
            // instance.
            return cookieManager.getCookieStore();
        }

        public NetworkClientFactory getNetworkClientFactory() {
            return networkClientFactory;
        }

        public PlayerStore getPlayerStore() {
            return AppComponentImpl.this.playerStoreProvider.get();
        }

        /**
         * Refreshes the purchases when the location check runs.
         */
        public com.symerex.client.vending.VendingManager getVendingTrigger() {
            // Comes from the same static getInstance() call that LoginControllerProvider passes to
            // the login controller, not from any provider of this graph.
            return com.symerex.client.vending.VendingManager.getInstance();
        }

        /**
         * The feature flags are read from the client config.
         */
        public AppModels getFeatureFlags() {
            // Comes from a static accessor rather than a provider, so this graph's scoping does
            // not apply to it.
            return AppModels.getInstance();
        }

        public AppComponentImpl getAppComponent() {
            // Exposes the enclosing graph, so a caller holding only a service component can reach
            // the app-wide providers.
            return AppComponentImpl.this;
        }
    }

    /**
     * The voice-event channel; one per graph.
     */
    public final AlexaEventChannel alexaEventChannel = new AlexaEventChannel();

    /**
     * Wraps the eager field in a lambda: every provider returned, and every get() on it, yields
     * this graph's single channel. No DoubleCheck is needed because nothing is built lazily.
     */
    public Provider<AlexaEventChannel> getAlexaEventChannelProvider() {
        return () -> alexaEventChannel;
    }

    /**
     * Plain holder for the three modules. Set all of them before passing it to the
     * AppComponentImpl constructor, which reads them once and keeps no reference to the builder.
     */
    public static final class AppComponentBuilder {
        /**
         * Source of most providers; it also carries the context and the client config manager that
         * several providers read directly.
         */
        public AppModule module;

        /**
         * Used only by the auth cache, auth controller and login controller providers.
         */
        public AuthModule authModule;

        /**
         * Used only by the URL manager provider.
         */
        public DataModule dataModule;

        public AppComponentBuilder() {
        }
    }
}

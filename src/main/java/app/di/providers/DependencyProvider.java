/*
 * Each method takes no arguments and returns one service from the graph, so callers depend on this
 * interface instead of on the providers that build the objects.
 */
package app.di.providers;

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

import app.client.HomeStore;
import app.epg.guide.EpgManager;
import app.epg.helpers.PreferenceStore;
import app.guide.GuideService;
import app.localization.LocalizedStrings;
import app.location.IpLocationManager;
import app.lorsanix.TileRepositoryApi;
import app.playback.PlaybackManager;
import app.playback.policy.PlaybackUrlBuilder;
import app.profile.ProfilePreferences;
import app.recording.RecordingStore;
import app.services.AppServices;

/**
 * The app's services as the rest of the code reads them from the object graph
 * ({@link AppComponentImpl.ServiceComponentImpl}).
 */
public interface DependencyProvider {
    TileRepositoryApi getTileRepositoryApi();

    /**
     * AuthControllerProvider shows an AuthController is built from the context, the token store
     * and the profile manager.
     */
    AuthController getAuthController();

    ClientConfig getClientConfig();

    LocalizedStrings getClientDictionary();

    HomeStore getHomeStore();

    /**
     * DeviceManagerHelperProvider builds this from the device manager, login controller, client
     * config, preference store and context, so it sits on top of several other services.
     */
    DeviceManagerHelper getDeviceManagerHelper();

    PlaybackManager getPlaybackManager();

    /**
     * EpgManagerProvider builds this from the guide API, login controller, IP location manager,
     * lineup manager and profile manager, plus AppManager's static context.
     */
    EpgManager getEpgManager();

    EpgDmaManager getEpgDmaManager();

    GuideAPI getGuideApi();

    /**
     * Returns AppServices, the type GuideStoreProvider constructs around a GuideAPI.
     */
    AppServices getGuideStore();

    IPChecker getIpChecker();

    IpLocationManager getIpLocationManager();

    LocationChecker getLocationChecker();

    LocationDetectionManager getLocationDetectionManager();

    LoginController getLoginController();

    NetworkManager getNetworkManager();

    GuideService getGuideService();

    ProfilePreferences getProfilePreferences();

    ProfileManager getProfileManager();

    RecordingManager getRecordingManager();

    RecordingStore getRecordingStore();

    MobiRestConnector getMobiRestConnector();

    PreferenceStore getPreferenceStore();

    /**
     * Returns a PlaybackUrlBuilder, the binding DataModule is described as holding.
     */
    PlaybackUrlBuilder getUrlManager();
}

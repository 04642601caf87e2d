/*
 * Gives the app one shared access point to configuration and to a few services made on demand.
 * String and boolean reads check the in-memory override map first. Otherwise they fall through to
 * the ClientConfig, which is fetched from the object graph on every call. The REST connector and
 * the network repository are built on first request and reused after that. The image service and
 * the channel lookup are made with the singleton.
 */
package app;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.di.providers.AppComponentImpl;
import app.epg.guide.Channel;
import app.network.NetworkRepository;

/**
 * Reads values of the client configuration that the object graph holds, by key. Values that the
 * local settings override (see ConfigResolver.applyOverride) win over the configured ones.
 */
public final class AppModels {

    /**
     * Created eagerly with the class, so getInstance needs no locking and every caller shares one
     * override map and one set of services.
     */
    private static final AppModels INSTANCE = new AppModels();

    /** Values set by local overrides, by config key. */
    private final Map<String, Object> overrides = new ConcurrentHashMap<>();

    private AppModels() {
    }

    public static AppModels getInstance() {
        return INSTANCE;
    }

    /** The client configuration of the running app. */
    public static ClientConfig getClientConfig() {
        // This is not cached. AppManager.component must be a ServiceComponentImpl, or the cast
        // throws ClassCastException.
        return ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getClientConfig();
    }

    public static ClientConfig getConfig() {
        return getClientConfig();
    }

    public String getString(String key) {
        // An override of any type wins over the config and is returned through toString, so an
        // Integer 5 override reads as "5".
        Object value = overrides.get(key);
        return value != null ? value.toString() : getClientConfig().getString(key);
    }

    public boolean getBoolean(String key) {
        Object value = overrides.get(key);
        // Only an override equal to Boolean.TRUE reads as true. Any other override value, even the
        // string "true", gives false without consulting the config.
        return value != null ? Boolean.TRUE.equals(value) : getClientConfig().getBoolean(key);
    }

    /** Whether the feature flag under this key is on. */
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    /** The array under this key; an empty array when the key is missing. */
    public JSONArray getJsonArray(String key) {
        // Overrides are not consulted here or in getConfig(key, type); only getString and
        // getBoolean see applyOverride values. A new empty array is made each time the key is
        // missing.
        JSONArray array = getClientConfig().getJsonArray(key);
        return array != null ? array : new JSONArray();
    }

    /** The object under this key, read as the given type. */
    public <T> T getConfig(String key, Class<T> type) {
        return getClientConfig().getConfiguration(key, type);
    }

    /** Lets the value stand in for the configured one under the same key. */
    public void applyOverride(String key, Object value) {
        overrides.put(key, value);
    }

    private volatile MobiRestConnector apiConnector;

    /**
     * The connection for calls made before or without an access token (sign-in, token renewal,
     * the client config), on the server the REST settings name.
     */
    public MobiRestConnector getApiModels() {
        // Double-checked creation: the unlocked volatile read serves the common case. The second
        // read under the lock keeps two threads that both saw null from building two connectors.
        MobiRestConnector connector = apiConnector;
        if (connector == null) {
            synchronized (this) {
                connector = apiConnector;
                if (connector == null) {
                    connector = new MobiRestConnector(MobiRestSettings.fromPreferences(AppManager.getContext()));
                    apiConnector = connector;
                }
            }
        }
        return connector;
    }

    /** The same connection, as the client config reads it. */
    public MobiRestConnector getApiProvider() {
        return getApiModels();
    }

    private NetworkRepository networkDataSource;

    /** The network lookup, with its cache of networks by name; made on first use. */
    public synchronized NetworkRepository getNetworkDataSource() {
        if (networkDataSource == null) {
            networkDataSource = new NetworkRepository(AppManager.instance.getGuideApi());
        }
        return networkDataSource;
    }

    private final ImageService imageService = new ImageService();

    /** The image URLs of the backend. */
    public ImageService imageService() {
        return imageService;
    }

    /** The channels of the running guide. */
    public final Channels channels = new Channels();

    /** Looks channels up in the guide of the object graph. */
    public static final class Channels {
        /** The guide's channel with this id, or null when it has none. */
        public Channel getChannel(String id) {
            return AppManager.instance.getEpgManager().getChannelById(id);
        }
    }
}

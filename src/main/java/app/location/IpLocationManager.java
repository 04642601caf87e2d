package app.location;

import android.content.Context;

import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.client.HomeStore;

/**
 * The region the device's IP address places it in, which the EPG lineup adds to the profile's
 * region. Until a region is known its id and name are null, and the lineup uses the profile's
 * region alone.
 */
public final class IpLocationManager {
    public final Location location = new Location();

    private final Context context;
    private final HomeStore homeStore;
    private final LocationChecker locationChecker;
    private final ClientConfig clientConfig;
    private final ProfileManager profileManager;
    private final LoginController loginController;

    public IpLocationManager(Context context, HomeStore homeStore, LocationChecker locationChecker,
                             ClientConfig clientConfig, ProfileManager profileManager,
                             LoginController loginController) {
        this.context = context;
        this.homeStore = homeStore;
        this.locationChecker = locationChecker;
        this.clientConfig = clientConfig;
        this.profileManager = profileManager;
        this.loginController = loginController;
    }

    /**
     * A region: its id, as the lineup requests name it, and its display name.
     */
    public static final class Location {
        public String regionId;
        public String regionName;
    }
}

/*
 * Looks up the device's region by IP address for the active profile and keeps the answer in one
 * shared Location whose fields other code reads directly. locate returns a completable that runs
 * the request on the IO scheduler and copies the region id and name into that object on success.
 * With the location-check flag off it completes at once and leaves the stored region untouched.
 */
package app.location;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.client.HomeStore;
import rx.Completable;
import rx.schedulers.Schedulers;

/**
 * The region the device's IP address places it in, which the EPG lineup adds to the profile's
 * region. Until a region is known its id and name are null, and the lineup uses the profile's
 * region alone.
 */
public final class IpLocationManager {
    /**
     * Created once and changed in place, so anyone holding this reference sees later regions
     * without asking again.
     */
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
     * Asks the backend which region the device's IP address is in, for the active profile, when
     * the client config turns the location check on. A failed lookup keeps the region last known.
     */
    public Completable locate() {
        // The flag is read when locate is called, not when the result is subscribed.
        if (!FeatureFlags.getEnableLocationCheck()) {
            return Completable.complete();
        }
        // The active profile id is read here, at call time, so the lookup is for the profile
        // active when locate was called.
        return AppManager.appComponent.getMobiRestConnector().getCoreServices()
                .getIpLocation(profileManager.getActiveProfileId())
                .doOnSuccess(found -> {
                    location.regionId = found.regionId;
                    location.regionName = found.regionName;
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * A region: its id, as the lineup requests name it, and its display name.
     */
    public static final class Location {
        /**
         * volatile because the lookup's callback writes these fields while other threads read
         * them; SerializedName maps them to the "region_id" and "region_name" JSON keys.
         */
        @SerializedName("region_id")
        public volatile String regionId;
        @SerializedName("region_name")
        public volatile String regionName;
    }
}

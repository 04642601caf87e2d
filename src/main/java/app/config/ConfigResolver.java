/*
 * Reads flags and text from the app's default preferences at every call, turning string resource
 * ids into keys where a method takes one. The resolve methods tell an absent key apart from a
 * stored false by answering null. applyOverride copies a present value into the client config
 * entry of the same name. The override groups pair a switch key with an optional value key.
 * isProduction is a cached field that only load refreshes.
 */
package app.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.symerex.client.connect.core.AppManager;

import app.AppModels;

/**
 * Resolves the local settings and overrides that a tester or the settings screen stores in the
 * app's default preferences, keyed by the pref_* string resources. Nothing stored means no
 * override: the resolve methods then answer null and the override groups are inactive.
 */
public final class ConfigResolver {

    /**
     * The instance only serves callers of the instance resolve(). Every other member is static and
     * reads the preferences itself.
     */
    public static final ConfigResolver INSTANCE = new ConfigResolver();

    /** Ad overrides: switch, and whether dynamic ad insertion is forced on or off. */
    public static final Overrides adOverrides = new Overrides("pref_ad_overrides", "pref_ad_dai_enabled");

    /** Location overrides: switch only. */
    public static final Overrides locationOverrides = new Overrides("pref_location_overrides", null);

    /** Playback overrides: switch for copying the pref_enable_play_* values over the config. */
    public static final Overrides playbackOverrides = new Overrides("pref_playback_overrides", null);

    public static final Settings settings = new Settings();

    /** False once the settings ask for test ad units; read again by load(). */
    public static boolean isProduction = true;

    private ConfigResolver() {
    }

    /** Reads the stored settings again. */
    public void resolve() {
        load();
    }

    /** Reads the stored settings again. */
    public static void load() {
        // A stored true for pref_use_test_ad_unit makes isProduction false. With nothing stored,
        // the default false keeps it true.
        isProduction = !preferences().getBoolean("pref_use_test_ad_unit", false);
    }

    public static boolean isDebugEnabled() {
        return preferences().getBoolean("pref_debug_enabled", false);
    }

    /** The stored flag for this pref_* key, or null when none is stored. */
    public static Boolean resolve(int keyResId) {
        SharedPreferences prefs = preferences();
        String key = key(keyResId);
        // contains is checked first so that an absent key gives null, not getBoolean's default. A
        // stored false gives FALSE, and nothing stored gives null.
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : null;
    }

    public static Boolean resolveFlag(int keyResId) {
        return resolve(keyResId);
    }

    /** The user's display choice from the settings screen, or null when none is stored. */
    public static Boolean getDisplayPreference(int keyResId) {
        return resolve(keyResId);
    }

    /** The stored text for this pref_* key, or null when none is stored. */
    public static String resolveSetting(int keyResId) {
        return preferences().getString(key(keyResId), null);
    }

    /**
     * Copies the stored flag for this pref_* key over the client config value of the same name;
     * with nothing stored the config value stays.
     */
    public static void applyOverride(int keyResId) {
        Boolean value = resolve(keyResId);
        if (value != null) {
            // The config entry is named by the same resolved key string the flag is stored under.
            AppModels.getInstance().applyOverride(key(keyResId), value);
        }
    }

    static String key(int keyResId) {
        // Turns the resource id into the preference key text, which needs the context AppManager
        // holds.
        return AppManager.getContext().getString(keyResId);
    }

    static SharedPreferences preferences() {
        // Each read goes through the default preferences, so every method sees what is stored at
        // the time of the call.
        return PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
    }

    /** One group of overrides: a switch and, for some groups, the overriding value. */
    public static final class Overrides {
        private final String switchKey;
        private final String valueKey;

        /**
         * A null valueKey makes the group a plain switch with no value.
         */
        Overrides(String switchKey, String valueKey) {
            this.switchKey = switchKey;
            this.valueKey = valueKey;
        }

        /** The group's switch is on. */
        public boolean isActive() {
            return preferences().getBoolean(switchKey, false);
        }

        /** The switch is on and, where the group has a value, one is stored. */
        public boolean isOverridden() {
            // For ads, the switch on with no pref_ad_dai_enabled stored is active but not
            // overridden. A group with no value key is overridden whenever its switch is on.
            return isActive() && (valueKey == null || preferences().contains(valueKey));
        }

        /** The overriding value; false when the group has none or none is stored. */
        public boolean isEnabled() {
            // The switch is not consulted here, so a stored true reads as enabled even while the
            // switch is off.
            return valueKey != null && preferences().getBoolean(valueKey, false);
        }
    }

    /** Settings that a tester can turn off. */
    public static final class Settings {
        Settings() {
        }

        /** Whether the IP location is checked; on unless turned off. */
        public boolean locationCheck() {
            // Unlike the other flags, this defaults to true, so the check stays on until a false
            // is stored.
            return preferences().getBoolean("pref_location_check", true);
        }
    }
}

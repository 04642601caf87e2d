/*
 * Resolves user-visible strings by resource id or by key. A remote JSON dictionary is preferred,
 * and the app's Resources are used when the dictionary lacks an entry or holds a non-string value.
 * Results are cached per id in stringCache and per key in keyCache, so code that swaps
 * remoteDictionary or resources, such as the dictionary load actions, must clear both caches or
 * stale strings are served. getFormattedString expands brace placeholders from local providers,
 * then computed providers, then the dictionary; createLocalizedResources and updateResources
 * rebuild Resources for a locale.
 */
package app.localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.util.timing.TrackedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

import rx.subjects.PublishSubject;

public class LocalizedStrings {

    public static final String LOG_TAG = LocalizedStrings.class.getSimpleName();

    static {
        new TypeToken<ArrayList<String>>() {}.getType();
    }

    /**
     * Keyed by the whole placeholder including braces, e.g. "{NAME}", because getFormattedString
     * looks providers up with the matched text.
     */
    public Map<String, kotlin.jvm.functions.Function0<String>> localProviders;
    public Map<String, kotlin.jvm.functions.Function0<String>> computedProviders;
    public Logger logger = org.slf4j.LoggerFactory.getLogger(LocalizedStrings.class.getName());
    public PublishSubject<Boolean> loadSubject = PublishSubject.create();
    public Resources resources;
    public String packageName;
    public JsonObject remoteDictionary = null;
    public TrackedValue<String> currentLocale = new TrackedValue<>("");
    /**
     * Matches word characters wrapped in braces, such as "{USER_NAME}"; "{}" and "{A B}" do not
     * match and stay as written.
     */
    public Pattern placeholderPattern = Pattern.compile("\\{\\w+\\}");
    public SparseArray<String> stringCache = new SparseArray<>();
    public Map<String, String> keyCache = new HashMap<>();


    @Deprecated
    public static LocalizedStrings getInstance() {
        return AppManager.appComponent.getClientDictionary();
    }

    public LocalizedStrings(Context context, Map<String, kotlin.jvm.functions.Function0<String>> providerMap) {
        resources = context.getResources();
        packageName = context.getPackageName();
        localProviders = providerMap;
        // Computed providers are consulted only when no local provider exists for a placeholder,
        // or when the local one yields null or empty.
        computedProviders = new HashMap<>();
        // add all custom computed providers
        computedProviders.put("{CARRIER_DISPLAY_NAME}", new AppNameProvider(this));
    }

    /**
     * Get a localized resource string without parameters.
     * @param stringId ID of the string resource in the APK
     * @return Localized string
     */
    public String getFormattedString(int stringId) {
        String rawString = getRawString(stringId);
        if(!CollectionUtils.isNotNullOrEmpty(rawString) || !rawString.contains("{")) {
            return rawString;
        }
        // The matcher scans the text as first read, so a replacement that itself contains braces
        // is not expanded again. Example: "Hi {CARRIER_DISPLAY_NAME}" with no local provider
        // resolves through AppNameProvider to the "app_name" string.
        Matcher matcher = this.placeholderPattern.matcher(rawString);
        while (matcher.find()) {
            String placeholderName = matcher.group();
            String replacement = null;
            // try local values first
            kotlin.jvm.functions.Function0<String> provider = this.localProviders.get(placeholderName);
            if(provider != null) {
                replacement = provider.invoke();
            }
            // lookup computed values second
            if(!CollectionUtils.isNotNullOrEmpty(replacement)) {
                provider = computedProviders.get(placeholderName);
                if(provider != null) {
                    replacement = provider.invoke();
                }
            }
            // lookup values from dictionary last
            if (!CollectionUtils.isNotNullOrEmpty(replacement)) {
                // Braces are stripped and the name lower-cased to form a key, e.g. "{TV_NAME}"
                // becomes "tv_name".
                String tokenName = placeholderName.substring(1, placeholderName.length() - 1);
                tokenName = tokenName.toLowerCase();
                replacement = lookupString(tokenName);
            }
            // A placeholder that nothing resolves is left in the text unchanged; String.replace
            // swaps every occurrence at once.
            if(CollectionUtils.isNotNullOrEmpty(replacement)) {
                rawString = rawString.replace(placeholderName, replacement);
            }
        }
        return rawString;
    }

    /**
     * Placeholders are expanded before String.format runs, so any % brought in by a replacement is
     * parsed as a format specifier too.
     */
    public String formatString(int stringId, Object... args) {
        return String.format(this.getFormattedString(stringId), args);
    }

    /**
     * Lookup dictionary or resource to find string matching key
     */
    public String lookupString(String key) {
        // Only hits are cached; a missing key returns empty and is looked up again on every call.
        String val = keyCache.get(key);
        if (val != null) {
            return val;
        }
        if (remoteDictionary != null) {
            try {
                JsonElement e = remoteDictionary.get(key);
                if (e != null) {
                    // A JSON null, object or array throws, and the exception is swallowed so the
                    // lookup falls through to resources.
                    val = e.getAsString();
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                // do nothing
            }
        }
        if (val != null) {
            keyCache.put(key, val);
            return val;
        }
        // getIdentifier returns 0 when no string resource has that entry name, and the empty
        // string then signals not found.
        int stringId = resources.getIdentifier(key, "string", packageName);
        if (stringId != 0) {
            try {
                val = resources.getString(stringId);
                keyCache.put(key, val);
                return val;
            } catch (Resources.NotFoundException e) {
                EventTracker.getInstance().log(LOG_TAG, EventConstants.LogLevel.ERROR, "Cannot find the string for " + e.getLocalizedMessage() + ". Returning empty string.");
                return "";
            }
        }
        return "";
    }

    /**
     * A key whose stored value really is the empty string also yields defaultValue, because it
     * cannot be told apart from a missing key.
     */
    public String lookupStringOrDefault(String key, String defaultValue) {
        String val = lookupString(key);
        if (!val.isEmpty()) {
            return val;
        }
        return defaultValue;
    }

    public String getStringWithReplacements(int stringId, Map<String, String> replacements) {
        String rawString = getRawString(stringId);
        if(CollectionUtils.isNullOrEmpty(rawString)) {
            return rawString;
        }
        // Each map key is replaced literally wherever it occurs, so keys must carry their own
        // delimiters. Replacements run in the map's iteration order on the string built so far.
        for(String placeholder: replacements.keySet()) {
            rawString = rawString.replace(placeholder, replacements.get(placeholder));
        }
        return rawString;
    }

    /**
     * Lookup resource string matching stringId, return the value either from remote dictionary or application resources.
     */
    public final String getRawString(int stringId) {
        // Results are cached per id whether they came from the dictionary or from resources.
        String localizedString = stringCache.get(stringId);
        if(localizedString != null) {
            return localizedString;
        }
        // The dictionary is keyed by resource entry name, e.g. the id of a string named app_name
        // is looked up as "app_name". An unknown id makes getResourceEntryName throw
        // Resources.NotFoundException.
        String name = resources.getResourceEntryName(stringId);
        if (remoteDictionary != null) {
            try {
                JsonElement e = remoteDictionary.get(name);
                if(e != null) {
                    localizedString = e.getAsString();
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                // do nothing
            }
        }
        // JSON dictionary value not found, use resources
        if (localizedString == null) {
            localizedString = resources.getString(stringId);
        }
        stringCache.put(stringId, localizedString);
        return localizedString;
    }

    /**
     * The check compares the tracked locale with SupportedLocales' code, not with requestedLocale.
     * This method leaves both caches untouched, so DictionaryLoadErrorAction clears them before
     * calling it.
     */
    public void updateResources(Context context, SupportedLocales locales, Locale requestedLocale) {
        // only re-generate Resources object if current locale is different
        if (CollectionUtils.isNullOrEmpty(currentLocale.value)
                || !currentLocale.value.equals(locales.getLanguageCode())) {
            resources = createLocalizedResources(context, requestedLocale);
        }
    }

    /**
     * Generate and return localized resources according to the requested locale.
     */
    public final Resources createLocalizedResources(Context context, Locale requestedLocale) {
        // The configuration is copied before setLocale so the live Resources' configuration is not
        // altered. resources must already be set, which the constructor ensures.
        Configuration conf = resources.getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(requestedLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }
}

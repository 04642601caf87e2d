/*
 * Static answers, read on each call, about what the sign-in state and the client configuration
 * allow. Anonymous use rests on two inputs: the allow-anonymous feature flag, and whether the
 * login controller reports LoggedIn. isAuthModeActive combines them, and the restriction, policy,
 * progress-hiding and request-mode methods all reuse it, so they all change together when a user
 * signs in or out. Other methods read single configuration switches, run guide searches, parse
 * times, build display texts and wipe cached data. Nothing is cached here, so results always
 * follow the configuration and login state of the moment.
 */
package app.epg.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.AppModels;
import app.di.providers.AppComponentImpl;
import app.epg.guide.Channel;
import app.metadata.CountryCodeTranslator;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.CollectionUtils;
import rx.Observable;
import rx.Scheduler;

/**
 * Answers what the current sign-in state and the client configuration allow, and holds small
 * helpers built on them.
 *
 * <p>Anonymous mode: when the configuration allows it (allow_anonymous_mode), the app can be used
 * without signing in. While no user is signed in in that mode, the app is restricted: no
 * recording, no watch progress, and only content that the playback policy allows.
 *
 * <p>Authentication mode: single-pass or two-pass IDM sign-in, chosen by the configuration key
 * {@link #authModeKey}. The mode used at the last sign-in is kept in the "SinglePass" preference.
 */
public final class AuthModeHelper {

    public static final String TAG = "AuthModeHelper";

    /** Configuration key of the single-pass sign-in switch. */
    public static final String authModeKey = "enable_single_pass_auth";

    /**
     * Only static members; the private constructor keeps the class from being created.
     */
    private AuthModeHelper() {
    }

    // ---- sign-in state ----

    /** Anonymous use is allowed by the configuration. */
    public static boolean isAuthModeEnabled() {
        return FeatureFlags.getAllowAnonymousMode();
    }

    public static boolean isEnabled() {
        return isAuthModeEnabled();
    }

    /** The app is used anonymously: anonymous use is allowed and no user is signed in. */
    public static boolean isAuthModeActive() {
        // With anonymous use allowed, status LoggedIn gives false and the app runs unrestricted;
        // any other status gives true.
        return isAuthModeEnabled() && !isLoggedIn();
    }

    /**
     * isRestricted, isRestrictedMode and isPolicyEnabled all return isAuthModeActive, so they
     * always agree, and changing the rule there changes all of them.
     */
    public static boolean isRestricted() {
        return isAuthModeActive();
    }

    public static boolean isRestrictedMode() {
        return isAuthModeActive();
    }

    /** Content is checked against the playback policy while the app is restricted. */
    public static boolean isPolicyEnabled() {
        return isAuthModeActive();
    }

    /** The mode sent with tile requests: "anonymous" or "authenticated". */
    public static String getAuthMode() {
        // Follows isAuthModeActive, so a signed-in user, or a configuration that forbids anonymous
        // use, always yields "authenticated".
        return isAuthModeActive() ? "anonymous" : "authenticated";
    }

    private static boolean isLoggedIn() {
        // This is reached only when anonymous use is allowed, because isAuthModeActive checks the
        // flag first. The cast holds only while AppManager.component is a ServiceComponentImpl;
        // any other component type throws ClassCastException here.
        return ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getLoginController().getLoginStatus()
                == LoginStatus.LoggedIn;
    }

    // ---- authentication mode ----

    public static boolean isSinglePassAuthEnabled(ClientConfig config) {
        return config.getBoolean(authModeKey);
    }

    /** The configured mode differs from the one used at the last sign-in. */
    public static boolean hasChanged(AppModels models) {
        // The stored mode defaults to false. So when nothing is stored under SinglePass, the mode
        // counts as changed exactly when the models turn single-pass on.
        return PreferenceStore.getInstance().preferences.getBoolean("SinglePass", false)
                != models.getBoolean(authModeKey);
    }

    // ---- configuration switches ----

    public static boolean isRecordingEnabled() {
        return FeatureFlags.getEnableRecordings();
    }

    /** Playback stops when the user leaves home while content is restricted to home. */
    public static boolean isOutOfHomeEnforced() {
        return FeatureFlags.getEnableInHomeCheck();
    }

    /** Requests carry the device time zone. */
    public static boolean isTimezoneEnabled() {
        return AppModels.getInstance().isEnabled("enable_timezone");
    }

    public static boolean isTimezoneRequired() {
        return isTimezoneEnabled();
    }

    public static boolean isNetworkScreenV2Enabled() {
        return AppModels.getInstance().isEnabled("enable_network_screen_v2");
    }

    public static boolean isSharedGroupingV2Enabled() {
        return AppModels.getInstance().isEnabled("enable_shared_grouping_v2");
    }

    /** Channels are searched by their alphanumeric names around the current minute. */
    public static boolean isAlphanumericChannel() {
        return AppModels.getInstance().isEnabled("enable_alphanumeric_channel");
    }

    // ---- guide requests ----

    /**
     * Searches the guide with the given query. Cacheable requests send the cache time (the
     * connector's default when null); contentCriteria, when given, asks for extra data such as
     * "epg_data". The request runs on the scheduler.
     */
    public static Observable<?> fetchContent(GuideAPI guideApi, Map<String, String> params, String cacheTime,
                                             Scheduler scheduler, boolean cacheable, String contentCriteria) {
        // Copies the caller's map, so adding content_criteria never changes it.
        Map<String, String> query = new HashMap<>(params);
        if (CollectionUtils.hasText(contentCriteria)) {
            query.put("content_criteria", contentCriteria);
        }
        // Cacheable with no time sends the connector default, and cacheable with "3600" sends
        // "3600". Not cacheable sends null, whatever cacheTime holds.
        String cache = cacheable ? (cacheTime != null ? cacheTime : MobiRestConnector.CACHE_TIME_DEFAULT) : null;
        return guideApi.searchDetails(cache, query).subscribeOn(scheduler);
    }

    // ---- playback ----

    /** Remembers the channel, so the guide opens on it next time. */
    public static void onChannelStarted(Channel channel) {
        // apply updates the preferences in memory at once and writes to disk in the background, so
        // a read right after this call already sees the new id.
        PreferenceStore.getInstance().editor.putString("pref_first_visible_channel_id", channel.id).apply();
    }

    /** Id of the content of the last user experience, or null when there is none. */
    public static String getCurrentContentId() {
        ContentData content = MediaSessionManager.getInstance().userExperience.contentData;
        return content != null ? content.id : null;
    }

    /** A time in seconds written as a decimal number; missing or malformed text gives 0. */
    public static long parseTime(String seconds) {
        if (CollectionUtils.isBlank(seconds)) {
            return 0L;
        }
        try {
            // Surrounding spaces are trimmed. " 90 " gives 90 and "-20" gives -20, while "1.5" or
            // "12s" fail to parse and give 0.
            return Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long parseDuration(String seconds) {
        return parseTime(seconds);
    }

    /** The time lies before the start. */
    public static boolean isBeforeStart(long start, long time) {
        return time < start;
    }

    /** {watched seconds, length in seconds}; the watched part never exceeds the length. */
    public static int[] getWatchProgress(ContentData content) {
        long duration = content.duration;
        // A resumeTime of "9000" with a 3600-second duration gives watched 3600. A resumeTime of
        // "-20" gives -20, which the max below lifts to 0, so both values are at least zero before
        // the int casts.
        long watched = Math.min(parseTime(content.resumeTime), duration);
        return new int[]{(int) Math.max(0L, watched), (int) Math.max(0L, duration)};
    }

    /** Restricted use keeps no watch history, so no progress is shown. */
    public static boolean shouldHideProgress() {
        return isRestricted();
    }

    // ---- texts ----

    /** " (US)" after a title when the content shows its country code, else "". */
    public static String getTitleSuffix(ContentData content) {
        // The suffix is a single space followed by whatever text the translator returns; a result
        // without text gives "".
        String code = (String) CountryCodeTranslator.INSTANCE.call(content);
        return CollectionUtils.hasText(code) ? " " + code : "";
    }

    /** Season and episode followed by a bullet, such as "S2 E5 \u2022 ", or "" when unknown. */
    public static String getSubtitlePrefix(ContentData content) {
        String seasonEpisode = TokenTranslationMaps.translate("season_and_episode", content);
        // A translated "S2 E5" becomes "S2 E5" followed by a space, a bullet and a space.
        return CollectionUtils.hasText(seasonEpisode) ? seasonEpisode + " \u2022 " : "";
    }

    /** The view is shown and holds text. */
    public static boolean hasTextContent(TextView view) {
        // A null view returns false before any other check, because && stops at the first false
        // operand.
        return view != null && view.getVisibility() == View.VISIBLE && CollectionUtils.hasText(view.getText());
    }

    /** "label: value" on a line of its own. */
    public static String formatLine(String label, String value) {
        // ("Rating", "PG") gives "Rating: PG" and a newline; a null value is written as the text
        // null.
        return label + ": " + value + "\n";
    }

    // ---- device ----

    public static String getDeviceId(Context context) {
        return CollectionUtils.getDeviceId(context);
    }

    /**
     * Deletes what the app cached from the server at serverUrl (its cache directory holds only
     * that server's responses), so the next start fetches everything again; with withDatabases
     * also the stored guide, recordings and purchases.
     */
    public static void clearCache(Context context, String serverUrl, boolean withDatabases) {
        // Only the contents are deleted. The cache directory itself stays, and nothing outside it
        // is touched unless withDatabases is set.
        deleteContents(context.getCacheDir());
        if (withDatabases) {
            // Deletes every database the context lists, not only those holding the guide,
            // recordings and purchases.
            for (String database : context.databaseList()) {
                context.deleteDatabase(database);
            }
        }
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path is skipped.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first, because File.delete removes only empty
                // directories.
                deleteContents(file);
            }
            file.delete();
        }
    }
}

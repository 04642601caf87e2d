/*
 * Declares the app's feature flags as read-only delegated properties. Each is built from a
 * FeatureFlag with a config key and a default, and some also have a local or remote override
 * lambda that can take precedence over the config value. Through @JvmStatic, Java code reads each
 * flag as a static getter. Some flags depend on other state: enableRecordings on the profile's
 * lite UX mode, allowAnonymousMode on enableOutOfHome, and showChannelNumbers on a stored display
 * preference.
 */
package com.symerex.client.connect.core.featureflags

import app.config.ConfigResolver
import app.featureflags.FeatureFlag
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.AppManager
import org.json.JSONObject

object FeatureFlags {
    /**
     * The flag values from the client config, by key; set at start-up, before any flag is read.
     */
    @JvmStatic
    var jsonValues: JSONObject? = null

    /**
     * Positional form: the first argument is the config key and the second is the default.
     */
    @JvmStatic
    val enableEulaCheck by FeatureFlag("enable_eula_check", false)
    @JvmStatic
    val enablePrivacyPolicy by FeatureFlag(
        jsonKey = "enable_privacy_policy",
        defaultValue = false
    )
    @JvmStatic
    val enableLocationCheck by FeatureFlag(
        jsonKey = "enable_location_check",
        defaultValue = false
    )
    @JvmStatic
    val launchSystemIntentForExternalLinks by FeatureFlag(
        jsonKey = "launch_system_intent_for_external_links",
        defaultValue = false
    )
    /**
     * Off in lite UX mode, on otherwise.
     */
    @JvmStatic
    val enableRecordings by FeatureFlag(
        jsonKey = "enable_recordings",
        defaultValue = false,
        localOverride = {
            !AppManager.component.profileManager.isLiteUXMode
        }
    )
    /**
     * Also gates allowAnonymousMode: when this resolves to false, anonymous mode is forced off.
     */
    @JvmStatic
    val enableOutOfHome by FeatureFlag(
        jsonKey = "enable_out_of_home",
        defaultValue = true
    )
    /**
     * The local override returns null while enableOutOfHome is true, so the allow_anonymous_mode
     * key or the true default decides. When out-of-home is off it returns false, e.g.
     * enable_out_of_home=false gives false even if the config sets allow_anonymous_mode to true.
     */
    @JvmStatic
    val allowAnonymousMode by FeatureFlag(
        jsonKey = "allow_anonymous_mode",
        defaultValue = true,
        localOverride = {
            if (enableOutOfHome) null else false
        }
    )
    /**
     * The remote override is the stored display preference, so the user's setting outranks the
     * config key whenever it yields a value.
     */
    @JvmStatic
    val showChannelNumbers by FeatureFlag(
        jsonKey = "show_channel_numbers",
        defaultValue = true,
        remoteOverride = {
            // User override, specified in settings
            ConfigResolver.getDisplayPreference(R.string.pref_display_channel_number)
        }
    )
    @JvmStatic
    val enableCountly by FeatureFlag(
        jsonKey = "enable_countly",
        defaultValue = true
    )
    @JvmStatic
    val enableGaIfdaCollection by FeatureFlag(
        jsonKey = "enable_ga_ifda_collection",
        defaultValue = false
    )
    @JvmStatic
    val enableBackgroundVending by FeatureFlag(
        jsonKey = "enable_background_vending",
        defaultValue = false
    )
    @JvmStatic
    val enableMultiVid by FeatureFlag(
        jsonKey = "enable_multi_vid",
        defaultValue = false
    )
    @JvmStatic
    val displayAppsMenuTab by FeatureFlag(
        jsonKey = "display_apps_menu_tab",
        defaultValue = false
    )
    @JvmStatic
    val enableLanguageMetadata by FeatureFlag(
        jsonKey = "enable_language_metadata",
        defaultValue = false
    )
    @JvmStatic
    val enableProfileSelection by FeatureFlag(
        jsonKey = "enable_profile_selection",
        defaultValue = true
    )
    @JvmStatic
    val enableInlinePlayer by FeatureFlag(
        jsonKey = "enable_inline_player",
        defaultValue = false
    )
    @JvmStatic
    val enableAlexa by FeatureFlag(
        jsonKey = "enable_alexa",
        defaultValue = false
    )
    /**
     * The config key lacks the enable_ prefix of the property name, so the config must use
     * external_local_channels.
     */
    @JvmStatic
    val enableExternalLocalChannels by FeatureFlag(
        jsonKey = "external_local_channels",
        defaultValue = false
    )
    @JvmStatic
    val enableEAS by FeatureFlag(
        jsonKey = "enable_eas",
        defaultValue = true
    )
    @JvmStatic
    val enableInHomeCheck by FeatureFlag(
        jsonKey = "enable_in_home_check",
        defaultValue = true
    )
    @JvmStatic
    val enableNavMenuDVRText by FeatureFlag(
        jsonKey = "enable_nav_menu_dvr_text",
        defaultValue = false
    )
    @JvmStatic
    val enableDoNotSellPersonalInformation by FeatureFlag(
        jsonKey = "enable_do_not_sell_personal_Information",
        defaultValue = false
    )
    @JvmStatic
    val enablePrivacyCenter by FeatureFlag(
        jsonKey = "enable_privacy_center",
        defaultValue = false
    )
    @JvmStatic
    val enableAccessibilityStatement by FeatureFlag(
        jsonKey = "enable_accessibility_statement",
        defaultValue = false
    )
    @JvmStatic
    val showAuthDiagnosticCode by FeatureFlag(
        jsonKey = "show_auth_diagnostic_code",
        defaultValue = true
    )

    /**
     * This flag and the two after it use keys without the enable_ prefix and default to true, so
     * they stay on unless the config sets them to false.
     */
    @JvmStatic
    val enableTermsOfServiceAgreement by FeatureFlag(
        jsonKey = "terms_of_service_agreement",
        defaultValue = true
    )

    @JvmStatic
    val enableDataViewershipAgreement by FeatureFlag(
        jsonKey = "data_viewership_agreement",
        defaultValue = true
    )

    @JvmStatic
    val enablePersonalizedAdsAgreement by FeatureFlag(
        jsonKey = "personalized_ads_agreement",
        defaultValue = true
    )
}

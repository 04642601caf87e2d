package app.client.config

import android.content.Context
import android.os.Build
import app.playback.resume.CollectionUtils
import app.remotelog.EventTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.CoreAPI
import com.symerex.client.util.NetworkUtil
import java.util.LinkedHashMap
import org.json.JSONObject
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Orchestrates the retrieval and merging of the application's dynamic configuration.
 *
 * [ClientConfigManager] follows a reactive pattern using [Action1] to asynchronously fetch the
 * configuration from the [CoreAPI].
 *
 * Once the configuration is retrieved, it is merged over the local configuration files
 * using the [ConfigMerger] utility before notifying the [ClientConfig.Listener] and the
 * [PublishSubject].
 * ### The Configuration Lifecycle:
 * 1. **Remote Fetch:** Executes a REST call with the device, OS and locale details.
 * 2. **Success Path:** The received data is merged over the local data read by [loadConfig].
 * 3. **Failure Path:** If no configuration could be loaded, the configuration is cleared and the listener is notified of the error.
 */
class ClientConfigManager : ClientConfig() {
    /**
     * A subject notified once the configuration has been loaded.
     */
    private val configSubject = PublishSubject.create<ClientConfig>()

    /**
     * Fetches the remote configuration, merges it over the local files and reports the outcome to
     * the listener; a null result clears the current configuration instead of keeping stale keys.
     */
    override fun initialize(context: Context, listener: ClientConfig.Listener?) {
        EventTracker.getInstance()
            .log("ClientConfig", LogLevel.INFO,
                "Client Config Manager initialize started!")

        // request parameters
        val coreServices = AppManager.getModels().apiProvider.coreServices
        val appName = AppManager.getAppName()
        val networkInfo = NetworkUtil.getNetworkInfo(context).networkType.toString()
        val deviceId = CollectionUtils.getDeviceId(context)
        val locale = context.resources.configuration.locale
        val osVersion = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        val deviceCountry = locale.language + "_" + locale.country
        val deviceLang = locale.language
        // Passed as a string flag; devices from the N_MR1 API level upward report "true", older
        // ones "false".
        val supports64Bits = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) "true" else "false")

        EventTracker.getInstance()
            .log(ClientConfigFiles.TAG, LogLevel.INFO,
                "Loading remote Client Config")
        // deviceModel is passed twice, filling two separate parameters of the request.
        coreServices.getClientConfig(appName, networkInfo, deviceId, "android", osVersion, deviceModel,
            deviceModel, deviceCountry, deviceLang, supports64Bits, "launch_sequence")
            .subscribeOn(Schedulers.io())
            .toSingle()
            .map(ConfigFallbackHandler(context))
            .map(ConfigLoadHandler(context))
            .subscribe({ config: JSONObject? ->
                // config is loaded, check if it's null
                if (config == null) {
                    // config is null so notify the listener that we errored
                    configMap.clear()
                    // Reached when the fallback and load handlers still produce no configuration,
                    // so neither server nor local data is usable.
                    listener?.onError(SimpleException(
                        ErrorType.DATA_ERROR,
                        "Client Config initialize Failed! Could not load config from server or local"))
                } else {
                    // config isn't null, so notify subject that we have data
                    val overriddenConfig = loadConfig(context, false)
                    // The remote values are merged over the local base and flavor files, so a
                    // server key wins over the same local key; local overrides are left out
                    // because override is false.
                    ConfigMerger.merge(overriddenConfig, config)
                    // Replaced only after the merge completes, so readers never see a half-merged
                    // map.
                    configMap = overriddenConfig
                    val keyCount = configMap.size
                    EventTracker.getInstance().log("ClientConfig", LogLevel.INFO,
                        StringBuilder("Client Config Manager initialize completed! Total keys: ")
                            .append(keyCount)
                            .append(". Continuing startup sequence...")
                            .toString())
                    // The listener is told before the subject emits, so startup continues before
                    // other subscribers react.
                    listener?.onCompleted()
                    configSubject.onNext(this)
                }
            }, ConfigErrorAction(listener))
    }

    /**
     * Aggregates configuration data by merging multiple sources in a specific order of precedence.
     *
     * The method follows this sequence:
     * 1. **Base Config:** Loads 'client_config.json'.
     * 2. **Flavor Overrides:** Merges 'flavored_client_config.json'.
     * 3. **Local Overrides:** Optionally merges the local overrides if [override] is true.
     *
     * @param context Android context used for file retrieval.
     * @param override Flag to include the local overrides.
     * @return A [Map] containing the merged configuration key-value pairs.
     */
    private fun loadConfig(context: Context, override: Boolean): MutableMap<String, Any> {
        // LinkedHashMap keeps keys in insertion order, so the base file's key order survives later
        // merges.
        val config = LinkedHashMap<String, Any>()
        ConfigMerger.merge(config,
            ClientConfigFiles.loadFile(context, "client_config.json"))
        EventTracker.getInstance()
                .log(ConfigTags.TAG, LogLevel.INFO,
                        "Skipping Validator for Release build.")
        // Merged after the base file, so flavor values replace base values with the same key.
        ConfigMerger.merge(config,
            ClientConfigFiles.loadFile(context, "flavored_client_config.json"))
        if (override) {
            // now apply the overrides
            val configOverrides = ClientConfigFiles.loadOverrides(context)
            // A missing or empty override object is skipped, leaving the merged base and flavor
            // values unchanged.
            if (configOverrides != null && configOverrides.length() != 0) {
                ConfigMerger.merge(config, configOverrides)
            }
        }
        return config
    }

    /**
     * Convenience class for handling errors during initialization.
     */
    private class ConfigErrorAction<T>(private val listener: ClientConfig.Listener?) : Action1<T> {
        /**
         * The cast assumes the error callback only ever receives a Throwable; any other T fails
         * here with a ClassCastException.
         */
        override fun call(throwable: T) {
            listener?.onError(throwable as Throwable)
        }

    }
}

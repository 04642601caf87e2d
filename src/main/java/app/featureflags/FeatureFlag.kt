package app.featureflags

import com.symerex.client.connect.core.featureflags.FeatureFlags
import org.json.JSONException
import kotlin.reflect.KProperty

/**
 * Represents a feature flag.
 *
 * The value is resolved once, in this order:
 *
 * 1. Local override
 * 2. Remote override
 * 3. Value stored under [jsonKey]
 * 4. Default value
 */
class FeatureFlag(
    val jsonKey: String,
    val defaultValue: Boolean,
    val localOverride: (() -> Boolean?)? = null,
    val remoteOverride: (() -> Boolean?)? = null
) {
    /**
     * Computed on first read and cached, so later changes to overrides or JSON values are not
     * seen.
     */
    private val lazyValue: Lazy<Boolean> = lazy {
        calculatedValue
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean = lazyValue.value

    private val calculatedValue: Boolean
        get() {
            var jsonValue: Boolean? = null
            FeatureFlags.jsonValues?.let {
                try {
                    // A missing or non-boolean key leaves this null so the default applies.
                    jsonValue = it.getBoolean(jsonKey)
                } catch (ignore: JSONException) {
                    // Missing or non-boolean key falls through to the default
                }
            }

            // Overrides are invoked lazily, so the remote override runs only when the local one is
            // absent.
            val finalValue = localOverride?.invoke()
                ?: remoteOverride?.invoke()
                ?: jsonValue
                ?: defaultValue

            return finalValue
        }
}

/*
 * Computes a feature flag's Boolean when invoked. It tries the flag's remote override, then its
 * local override, then the key in ContentDataSourceFactory.featureFlagsJson, then the flag's
 * default, and returns the first non-null value.
 */
package com.symerex.client.connect.core.featureflags

import app.ContentDataSourceFactory
import app.featureflags.FeatureFlag

internal class FeatureFlagPropertyDelegateCalculatedValue(
    private val flag: FeatureFlag
) : () -> Boolean {
    override fun invoke(): Boolean {
        // The missing-config check runs before the overrides, so even a flag with an override
        // throws when featureFlagsJson is null.
        val featureFlags = ContentDataSourceFactory.featureFlagsJson
            ?: throw IllegalStateException(
                "FeatureFlags not initialized, make sure they are initialized in your application class"
            )
        // Remote overrides local overrides default
        flag.remoteOverride?.let { remote ->
            remote.invoke()?.let {
                return it
            }
        }
        flag.localOverride?.let { local ->
            local.invoke()?.let {
                return it
            }
        }
        // A key present in the config wins over the default even when its value is false.
        return if (featureFlags.has(flag.jsonKey)) {
            featureFlags[flag.jsonKey].asBoolean
        } else {
            flag.defaultValue
        }
    }
}

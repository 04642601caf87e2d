/*
 * Shared log tag of the config fallback and config saving steps.
 */
package app.client.config

/**
 * Log tag of the client config loading.
 */
object ConfigTags {
    const val TAG = "ClientConfig"
}

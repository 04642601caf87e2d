/*
 * Overlays JSON config layers onto a map one source at a time, so a later merge wins over an
 * earlier one key by key, also inside nested objects.
 */
package app.client.config

import org.json.JSONObject

/**
 * Merges client config JSON into a config map.
 */
object ConfigMerger {

    /**
     * Copies every key of [source] into [target], replacing the value already there; where both
     * hold an object, the objects are merged key by key the same way. A null source changes
     * nothing.
     */
    @JvmStatic
    fun merge(target: MutableMap<String, Any>, source: JSONObject?) {
        if (source == null) return
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = source.get(key)
            val current = target[key]
            // The two sides merge only when both are objects; otherwise the source value replaces
            // the old one. For example, target {a:{x:1,y:2}} with source {a:{y:3}} gives
            // {a:{x:1,y:3}}, while source {a:5} gives {a:5}.
            target[key] = if (current is JSONObject && value is JSONObject) merged(current, value) else value
        }
    }

    private fun merged(base: JSONObject, overrides: JSONObject): JSONObject {
        // Works on a copy parsed from base's JSON text, so the object already stored in the target
        // is never changed.
        val result = JSONObject(base.toString())
        val keys = overrides.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = overrides.get(key)
            val current = result.opt(key)
            result.put(key, if (current is JSONObject && value is JSONObject) merged(current, value) else value)
        }
        return result
    }
}

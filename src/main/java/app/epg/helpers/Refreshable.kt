package app.epg.helpers

/**
 * Declares a single refresh() operation for implementers to run on demand.
 */
interface Refreshable {
    fun refresh()
}

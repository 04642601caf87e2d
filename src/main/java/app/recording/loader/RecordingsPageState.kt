/*
 * Holds the paging cursor between requests for pages of recordings.
 */
package app.recording.loader

/**
 * The cursor of the next page to ask for; null asks for the first page.
 */
class RecordingsPageState {
    var cursor: String? = null
}

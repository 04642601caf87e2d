package app.recording.loader

import com.symerex.client.rest.data.Recording

/**
 * Builds the content item of a recording, given extra arguments by name.
 */
class ContentDataConverter(val converter: (Recording, HashMap<String, String>) -> Any)

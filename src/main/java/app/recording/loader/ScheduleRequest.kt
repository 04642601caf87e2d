package app.recording.loader

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A request to record the content, with the app's dependencies the recording screen uses.
 */
class ScheduleRequest(val content: ContentData, val dependencies: PlatformDependencies)

package app.recording.loader

/**
 * Where the pages of recordings come from: the loader whose API and profile are asked.
 */
class RecordingsPageSource(val loader: RecordingLoaderImpl)

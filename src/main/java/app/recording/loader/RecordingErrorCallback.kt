package app.recording.loader

/**
 * Told when recording a series failed.
 */
interface RecordingErrorCallback

package app.recording.loader

/**
 * Told when recording a series succeeded.
 */
interface RecordingSuccessCallback

package app.recording.loader

/**
 * What a screen offers to record, cancel or delete recordings with; RecordActionDialogs implements
 * it with its confirmation dialogs.
 */
interface RecordActionContract

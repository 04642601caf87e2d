/*
 * Declares the single callback through which a record action reports its end.
 */
package app.recording.loader

/**
 * Told how a record action ended: whether it succeeded, and which operation it was (0 when the
 * user declined or cancelled).
 */
interface RecordActionCallback {
    fun onResult(success: Boolean, operation: Int)
}

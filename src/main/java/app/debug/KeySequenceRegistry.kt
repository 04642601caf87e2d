package app.debug

import android.app.Activity

/**
 * Holds the registered debug key sequences.
 */
class KeySequenceRegistry(private val activity: Activity) {

    /**
     * Both sequences are created when the registry is built.
     */
    private val keySequences = listOf(
            DefaultKeySequence(activity),
            AltKeySequence()
    )

}

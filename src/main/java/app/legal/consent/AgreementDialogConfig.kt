/*
 * Bundles what an agreement dialog needs: whether it is required, the title and agreement-text
 * keys, a screen name and the dictionary for looking the keys up. The listener defaults to null
 * and stays mutable so it can be set later, and @JvmOverloads lets Java callers omit it.
 */
package app.legal.consent

import app.localization.LocalizedStrings

/**
 * These fields drive an agreement dialog.
 */
class AgreementDialogConfig @JvmOverloads constructor(
                                                      val required: Boolean,
                                                      val titleKey: String,
                                                      val agreementTextKey: String,
                                                      val screenName: String,
                                                      val dictionary: LocalizedStrings,
                                                      // callbacks
                                                      var listener: AgreementListener? = null) {

    /** Notified when the agreement is accepted or declined  */
    interface AgreementListener {
        fun onAccepted()
        fun onDeclined()
    }
}

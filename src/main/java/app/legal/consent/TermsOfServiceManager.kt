/*
 * Records that a user accepted the terms of service by writing the current dictionary text to a
 * per-account file named terms_agreement_ followed by the account ID. needsAcceptance asks again
 * when the feature flag is on, the text is non-empty and the stored file content differs from the
 * text. Because the text itself is stored, any change to the dictionary text makes acceptance
 * needed again. A shared companion listener is told after each acceptTerms call.
 */
package app.legal.consent

import app.di.providers.AppComponentImpl
import app.localization.LocalizedStrings
import app.playback.resume.CollectionUtils
import app.storage.AndroidFileStorage
import app.storage.FileStorage
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.ProfileManager

/**
 * Manages terms of service text file.
 */
class TermsOfServiceManager @JvmOverloads constructor(private val profileManager: ProfileManager = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).profileManager,
                                                      private val clientDictionary: LocalizedStrings = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientDictionary,
                                                      private val fileStorage: FileStorage = AndroidFileStorage()) {

    /** Immediate write operation to file  */
    fun acceptTerms() {
        val accountId = profileManager.accountId
        // With an empty account ID nothing is written, but the listener below is still notified.
        if (CollectionUtils.isNotEmpty(accountId)) {
            fileStorage.writeFile("terms_agreement_" + accountId, termsText)
        }

        if (null != listener) {
            listener!!.onAccepted()
        }
    }

    /** Check for matching terms in file for the user's account  */
    val needsAcceptance: Boolean
        get() {
            val termsEnabled = FeatureFlags.enableTermsOfServiceAgreement && termsText.length > 0
            return if (termsEnabled) {
                val accountId = profileManager.accountId
                val fileName = "terms_agreement_" + accountId
                val fileContent = fileStorage.readFile(fileName)
                val noAgreement = !CollectionUtils.isNotEmpty(fileContent)
                // Since termsText is non-empty here, a missing or empty file also differs from it,
                // so this check alone already covers the noAgreement case.
                val newAgreement = fileContent != termsText
                noAgreement || newAgreement
            } else {
                false
            }
        }

    /** Terms of service text from the dictionary  */
    private val termsText: String
        private get() {
            return clientDictionary.lookupString("terms_of_service_text")
        }

    // callback for acceptance
    interface TermsListener {
        fun onAccepted()
    }

    companion object {

        /** Handle callbacks once a terms page accepts new text  */
        @JvmField var listener: TermsListener? = null
    }

}

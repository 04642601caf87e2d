/*
 * Stores the user's yes/no choice about sharing viewership data as JSON in a per-account file,
 * together with the dictionary text shown when the choice was made. needsConsent asks again when
 * the feature flag is on, the text is non-empty, and either no setting is saved or the saved
 * agreement text differs from the current text. saveSetting also passes the choice to the event
 * tracker, and a shared companion listener receives accept or decline callbacks.
 */
package app.legal.consent

import app.di.providers.AppComponentImpl
import app.localization.LocalizedStrings
import app.remotelog.EventTracker
import app.storage.AndroidFileStorage
import app.storage.FileStorage
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.legal.ViewershipDataUserSetting
import com.symerex.client.connect.core.login.ProfileManager

/**
 * Manages viewership data sharing user setting file.
 */
class ViewershipDataManager @JvmOverloads constructor(private val profileManager: ProfileManager = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).profileManager,
                                                      private val dictionary: LocalizedStrings = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientDictionary,
                                                      private val fileStorage: FileStorage = AndroidFileStorage()) {

    /**
     * Notified when the agreement is accepted or declined
     */
    interface ViewershipListener {
        fun onAccepted()
        fun onDeclined()
    }

    val accountId: String
        get() {
            return profileManager.accountId
        }

    val viewershipText: String
        get() {
            return dictionary.lookupString("viewership_data_sharing_text")
        }

    fun loadSetting(accountId: String): ViewershipDataUserSetting? {
        // saveSetting builds the same path, so both must agree on it; for account ID 42 the file
        // is viewership_agreement_42.json.
        val filePath = ("viewership_agreement_"
                + accountId
                + ".json")
        val content = fileStorage.readFile(filePath)
        val gson = Gson()
        // A missing or empty file yields null, which isAccepted treats as not accepted and
        // needsConsent treats as needing consent.
        return if (content == null || content.isEmpty()) {
            null
        } else gson.fromJson(content,
            ViewershipDataUserSetting::class.java)
    }

    /** Check if the user has accepted the current text  */
    fun isAccepted(): Boolean {
        val setting = loadSetting(accountId)
        return if (setting != null) {
            setting.accepted
        } else {
            false
        }
    }

    val isRequired: Boolean
        get() {
            return (FeatureFlags.enableDataViewershipAgreement
                    && viewershipText.length > 0)
        }

    fun saveSetting(accountId: String, accepted: Boolean) {
        // Storing the current text with the choice lets needsConsent detect a later text change.
        val setting = ViewershipDataUserSetting(accepted, viewershipText)
        val filePath = ("viewership_agreement_"
                + accountId
                + ".json")
        val gson = Gson()
        val json = gson.toJson(setting)
        fileStorage.writeFile(filePath, json)
        EventTracker.getInstance().setAllowViewDataShare(accepted)
    }

    fun needsConsent(): Boolean {
        if (isRequired) {
            val currentSetting = loadSetting(accountId)

            // no saved setting, or the saved setting is for different text
            if (currentSetting == null || viewershipText != currentSetting.agreement) {
                return true
            }
        }
        return false
    }

    companion object {
        @JvmField var listener: ViewershipListener? = null
    }
}

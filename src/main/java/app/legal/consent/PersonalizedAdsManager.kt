package app.legal.consent

import app.di.providers.AppComponentImpl
import app.localization.LocalizedStrings
import app.remotelog.EventTracker
import app.storage.AndroidFileStorage
import app.storage.FileStorage
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.legal.PersonalizedAdsUserSetting
import com.symerex.client.connect.core.login.ProfileManager

/**
 * Manages personalized ads users setting file.
 */
class PersonalizedAdsManager @JvmOverloads constructor(private val clientDictionary: LocalizedStrings = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientDictionary,
                                                       private val fileStorage: FileStorage = AndroidFileStorage(),
                                                       private val profileManager: ProfileManager = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).profileManager) {

    /** If we need to show the consent screen (yes/no) for personalized ads text  */
    fun needsConsent(): Boolean {
        // Consent is asked only when the feature is on, the text is non-empty, and the saved
        // agreement differs from the current text.
        return isRequired() && !hasAgreedToCurrentText()
    }

    /** Simple repo for current account ID  */
    val accountId: String
        get() {
            return profileManager.accountId
        }

    /** Load text from local dictionary  */
    val adsText: String
        get() {
            return clientDictionary.lookupString("personalized_ads_text")
        }

    /** Load the user's chosen setting from file (if one exists)  */
    fun loadSetting(accountId: String): PersonalizedAdsUserSetting? {
        // One file per account, so each account keeps its own choice.
        val filePath = ("personalized_ads_agreement_"
                + accountId
                + ".json")
        val content = fileStorage.readFile(filePath)
        val gson = Gson()
        // A missing or empty file means no choice has been saved yet.
        return if (content == null || content.isEmpty()) {
            null
        } else gson.fromJson(content,
            PersonalizedAdsUserSetting::class.java)
    }

    /** Check if the user has already said YES or NO to the current dictionary text  */
    private fun hasAgreedToCurrentText(): Boolean {
        val setting = loadSetting(accountId)
        return if (setting != null) {
            // A stored choice counts only for the exact text it was given for; any dictionary text
            // change asks again.
            adsText == setting.agreement
        } else {
            false
        }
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

    /** Are we required to show a dialog for this sort of privacy  */
    fun isRequired(): Boolean {
        // An empty dictionary string turns the requirement off even with the flag enabled.
        return (FeatureFlags.enablePersonalizedAdsAgreement
                && adsText.length > 0)
    }

    /** Save the user's YES/NO setting to file, which we should now respect  */
    fun saveSetting(accountId: String, accepted: Boolean) {
        // The current text is stored with the choice so later text changes can be detected.
        val setting = PersonalizedAdsUserSetting(accepted, adsText)
        val filePath = ("personalized_ads_agreement_"
                + accountId
                + ".json")
        val gson = Gson()
        val json = gson.toJson(setting)
        fileStorage.writeFile(filePath, json)

        // Applies the choice to tracking right away, not only on the next load.
        EventTracker.getInstance().setLimitAdTracking(!accepted)
    }

    /** Notified when the agreement is accepted or declined  */
    interface PersonalizedAdsListener {
        fun onAccepted()
        fun onDeclined()
    }

    companion object {

        /** Listener for the agreement result  */
        @JvmField var listener: PersonalizedAdsListener? = null
    }

}

/*
 * Builds the list of navigation tabs shown to the user and rebuilds it whenever the recording
 * quota changes. At construction, the main_nav section of the client config is read once and
 * filtered to valid, unique entries, or replaced by a platform default, and this becomes the fixed
 * base. loadMenuItems then derives the visible tabs from that base plus DVR support, login state
 * and lite mode. updateMenuItems stores the result and calls the listener only when it differs
 * from the current list. Callers set listener after construction and call clean when done to stop
 * quota updates.
 */
package com.symerex.client.connect.core.menu

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.di.providers.AppComponentImpl
import app.playback.resume.CollectionUtils
import app.remotelog.EventTracker
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Logic to determine what kind of menu items the user will see.
 */
class MenuModel(
        private val clientConfig: ClientConfig =  ((AppManager.getComponent() as AppComponentImpl.ServiceComponentImpl).getClientConfig()),
        private val recordingManager: RecordingManager =  ((AppManager.getComponent() as AppComponentImpl.ServiceComponentImpl).getRecordingManager()),
        private val loginController: LoginController =  ((AppManager.getComponent() as AppComponentImpl.ServiceComponentImpl).getLoginController()),
        private val profileManager: ProfileManager =  ((AppManager.getComponent() as AppComponentImpl.ServiceComponentImpl).getProfileManager())
) {
    /**
     * Only updateMenuItems writes this; it stays empty until init runs the first update.
     */
    var menuItems: List<MenuItem> = listOf()
        private set

    /**
     * Set only after construction, so the first list computed in init is stored without any
     * notification; later callbacks arrive on the io scheduler thread.
     */
    var listener: Listener? = null
    /**
     * Kept so that a re-subscribe or clean can cancel the quota stream.
     */
    private var quotaChangeSubscription: Subscription? = null

    private val randomConfigs = listOf<List<MenuItem>>(
            listOf(MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.ICON),
                    MenuItem(MenuItem.Companion.MenuId.MOVIES, MenuItem.Companion.DisplayElement.ICON)),
            listOf(MenuItem(MenuItem.Companion.MenuId.DVR, MenuItem.Companion.DisplayElement.ICON),
                    MenuItem(MenuItem.Companion.MenuId.SEARCH, MenuItem.Companion.DisplayElement.ICON)),
            listOf(MenuItem(MenuItem.Companion.MenuId.GUIDE, MenuItem.Companion.DisplayElement.LABEL),
                    MenuItem(MenuItem.Companion.MenuId.HOME, MenuItem.Companion.DisplayElement.LABEL),
                    MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.ICON)),
            listOf(MenuItem(MenuItem.Companion.MenuId.HOME, MenuItem.Companion.DisplayElement.LABEL),
                    MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.ICON)),
            listOf(MenuItem(MenuItem.Companion.MenuId.GUIDE, MenuItem.Companion.DisplayElement.LABEL),
                    MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.ICON),
                    MenuItem(MenuItem.Companion.MenuId.DVR, MenuItem.Companion.DisplayElement.ICON))
    )

    /**
     * Captured once at construction; later updates never re-read the client config, they only
     * re-filter and extend this list.
     */
    private val initialMenuItems: List<MenuItem>

    /**
     * initialMenuItems must be assigned before updateMenuItems, because loadMenuItems reads it.
     */
    init {
        initialMenuItems = loadValidStartingConfiguration()
        updateMenuItems()
        subscribeToRecordingQuotaChanges()
    }

    private fun getDefaultConfiguration(): List<MenuItem> {
        // isTv chooses between the two file-level default lists.
        return if (AppManager.isTv()) tvDefaultMenuItems else mobileDefaultMenuItems
    }

    private fun getRandomConfiguration(): List<MenuItem> {
        return randomConfigs.random()
    }

    private fun isDvrSupported(): Boolean {
        // Uses the static RecordingManager.quotaType, not the injected recordingManager.
        // Identity comparison works because QuotaType.ZERO is a single constant.
        val dvrEnabled = FeatureFlags.enableRecordings && RecordingManager.quotaType !== QuotaType.ZERO
        log("isDvrEnabled? $dvrEnabled")
        return dvrEnabled
    }

    /**
     * Compares the lists element by element, in order; data class equality covers both id and
     * display_element, so [HOME/label] against [HOME/icon] returns false.
     */
    private fun isSame(a: List<MenuItem>, b: List<MenuItem>): Boolean {
        if (a.size != b.size) {
            return false
        }
        b.indices.forEach {
            if (a[it] != b[it]) {
                return false
            }
        }
        return true
    }

    private fun isValidDisplayConfig(display: String): Boolean {
        return when (display) {
            MenuItem.Companion.DisplayElement.LABEL -> true
            MenuItem.Companion.DisplayElement.ICON -> true
            else -> false
        }
    }

    /**
     * SETTINGS and SEARCH are accepted from config only on TV; SIGNIN and unknown ids are
     * rejected, so a sign-in tab appears only when loadMenuItems adds it.
     */
    private fun isValidId(id: String): Boolean {
        return when (id) {
            MenuItem.Companion.MenuId.HOME -> true
            MenuItem.Companion.MenuId.GUIDE -> true
            MenuItem.Companion.MenuId.SHOWS -> true
            MenuItem.Companion.MenuId.MOVIES -> true
            MenuItem.Companion.MenuId.SETTINGS -> AppManager.isTv()
            MenuItem.Companion.MenuId.DVR -> true
            MenuItem.Companion.MenuId.SEARCH -> AppManager.isTv()
            else -> false
        }
    }

    /**
     * On TV, tv_lite is used only in lite mode and only when it has entries, otherwise tv; mobile
     * uses mobile. A missing list becomes empty, which the caller then replaces with the default.
     */
    private fun loadClientConfigMenuItems(): List<MenuItem> {
        val configuration = clientConfig.getConfiguration("main_nav", MainNavConfiguration::class.java)
        return when (AppManager.isTv()) {
            true -> {
                if (profileManager.isLiteUXMode() && CollectionUtils.isNotEmpty(configuration.tv_lite)) configuration.tv_lite else configuration.tv
            }
            false -> configuration.mobile
        } ?: listOf()
    }

    /**
     * Rebuilds the tabs from initialMenuItems on every call, so the result depends only on the
     * fixed base plus the current DVR, login and lite-mode state. Example on TV, logged in, not
     * lite, base [HOME, GUIDE]: no DVR, SEARCH is appended giving [HOME, GUIDE, SEARCH], then
     * SETTINGS goes in at index 2, giving [HOME, GUIDE, SETTINGS, SEARCH].
     */
    private fun loadMenuItems(): List<MenuItem> {
        val configIds = initialMenuItems.map { it.id }.toSet()
        var menuItems = initialMenuItems.toMutableList()

        // DVR is kept only when it is both supported and present in the base; it is never added if
        // the config leaves it out.
        val dvrEnabled = isDvrSupported() && configIds.contains(MenuItem.Companion.MenuId.DVR)
        if (!dvrEnabled) {
            log("Removing DVR tab...")
            menuItems = menuItems.filter { menuItem -> menuItem.id != MenuItem.Companion.MenuId.DVR }.toMutableList()
        }

        if (AppManager.isTv()) {
            // Settings is added only when the config omitted it.
            var addSettings = !configIds.contains(MenuItem.Companion.MenuId.SETTINGS)
            // While DVR is shown on TV, Settings is dropped even if the config listed it, and it
            // is not re-added.
            if (dvrEnabled) {
                addSettings = false
                menuItems = menuItems.filter { menuItem -> menuItem.id != MenuItem.Companion.MenuId.SETTINGS }.toMutableList()
            }

            // Signed-out TV users lose DVR and Settings and get a SIGNIN label appended after the
            // remaining tabs.
            if (loginController.getLoginStatus() !== LoginStatus.LoggedIn) {
                menuItems = menuItems.filter { menuItem -> menuItem.id != MenuItem.Companion.MenuId.DVR && menuItem.id != MenuItem.Companion.MenuId.SETTINGS }.toMutableList()
                menuItems.add(MenuItem(MenuItem.Companion.MenuId.SIGNIN, MenuItem.Companion.DisplayElement.LABEL))
            }

            // Lite mode suppresses the added search tab, but a SEARCH entry from the config is
            // kept.
            val addSearch = !configIds.contains(MenuItem.Companion.MenuId.SEARCH) && !profileManager.isLiteUXMode()
            if (addSearch) {
                menuItems.add(MenuItem(MenuItem.Companion.MenuId.SEARCH, MenuItem.Companion.DisplayElement.ICON))
            }
            if (addSettings) {
                // Settings goes just before the last tab
                menuItems.add(menuItems.size - 1, MenuItem(MenuItem.Companion.MenuId.SETTINGS, MenuItem.Companion.DisplayElement.ICON))
            }
        } else {
            // On mobile, only HOME is enforced, at the front; there is no Settings, Search or
            // sign-in handling.
            setUpHomeIfMissingForMobile(menuItems, !configIds.contains(MenuItem.Companion.MenuId.HOME))
        }
        return menuItems
    }

    /**
     * Keeps only the configured tabs with a valid id and display element, without duplicate ids.
     * If nothing is left, the default configuration is used so the client never ends up without tabs.
     */
    private fun loadValidStartingConfiguration(): List<MenuItem> {
        // Safety Check: If invalid configuration display the default:
        // remove any invalid or duplicate tiles
        val menuItems = loadClientConfigMenuItems().asSequence()
                .filter { isValidId(it.id) && isValidDisplayConfig(it.display_element) }
                .distinctBy { it.id }
                .toList()

        // Empty covers a missing config, an empty list, or a list whose entries were all rejected.
        if (menuItems.isEmpty()) {
            return getDefaultConfiguration()
        }
        return menuItems
    }

    private fun log(message: String) {
        EventTracker.getInstance().log("MenuModel", EventConstants.LogLevel.DEBUG, message)
    }

    private fun setUpHomeIfMissingForMobile(menuItems: MutableList<MenuItem>, addHome: Boolean) {
        if (addHome) {
            menuItems.add(0, MenuItem(MenuItem.Companion.MenuId.HOME, MenuItem.Companion.DisplayElement.LABEL))
        }
    }

    /**
     * Cancels any earlier subscription first so repeated calls do not stack handlers. Each quota
     * change recomputes the tabs on an io scheduler thread; after an error the stream ends under
     * the Rx contract, and the tabs stop following quota changes.
     */
    private fun subscribeToRecordingQuotaChanges() {
        quotaChangeSubscription?.unsubscribe()

        quotaChangeSubscription = recordingManager.getQuotaChanges()
                .observeOn(Schedulers.io())
                .subscribe(
                        { quotaChange ->
                            log("Quota Change: $quotaChange")
                            updateMenuItems()
                        },
                        { e -> EventTracker.getInstance().log("MenuModel", EventConstants.LogLevel.ERROR, "Error on quota change: $e") }
                )
    }

    /**
     * Comparing with the current list means listeners hear only real changes; the listener
     * receives the same list instance that is stored.
     */
    private fun updateMenuItems() {
        val newMenuItems = loadMenuItems()
        if (!isSame(newMenuItems, menuItems)) {
            menuItems = newMenuItems
            listener?.onMenuItemsChanged(newMenuItems)
        }
    }


    /**
     * Detaches the listener before unsubscribing; menuItems keeps its last value.
     */
    fun clean() {
        listener = null
        quotaChangeSubscription?.unsubscribe()
    }

    interface Listener {
        fun onMenuItemsChanged(menuItems: List<MenuItem>)
    }

    /**
     * Holder for the main_nav config section; a list stays null when absent, and
     * loadClientConfigMenuItems turns that into an empty list.
     */
    class MainNavConfiguration {
        var tv: List<MenuItem>? = null
        var tv_lite: List<MenuItem>? = null
        var mobile: List<MenuItem>? = null
    }
}

private val DEBUG_RANDOM_CONFIGURATIONS = false

/**
 * TV fallback when the configured tabs are missing or all invalid; loadMenuItems still removes DVR
 * when unsupported and removes Settings when DVR is shown.
 */
private val tvDefaultMenuItems = listOf<MenuItem>(
        MenuItem(MenuItem.Companion.MenuId.HOME, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.GUIDE, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.MOVIES, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.SETTINGS, MenuItem.Companion.DisplayElement.ICON),
        MenuItem(MenuItem.Companion.MenuId.DVR, MenuItem.Companion.DisplayElement.ICON),
        MenuItem(MenuItem.Companion.MenuId.SEARCH, MenuItem.Companion.DisplayElement.ICON))

/**
 * Mobile fallback; it already starts with HOME, so nothing is prepended.
 */
private val mobileDefaultMenuItems = listOf<MenuItem>(
        MenuItem(MenuItem.Companion.MenuId.HOME, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.GUIDE, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.SHOWS, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.MOVIES, MenuItem.Companion.DisplayElement.LABEL),
        MenuItem(MenuItem.Companion.MenuId.DVR, MenuItem.Companion.DisplayElement.ICON))

package com.symerex.client.connect.tv.profile

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile
import rx.Subscription

/**
 * Holds information about the state of Profile selection.
 * On initialization, checks if Profile selection is needed.
 */
class ProfileSelectionModel(
    val profileManager: ProfileManager
) {

    /**
     * Starts as REQUIRES_SELECTION only until init runs, which immediately recomputes it.
     */
    var selectionState = ProfileSelectionState.REQUIRES_SELECTION

    init {
        updateSelectionState()
    }

    /**
     * Marks the selection as done when in lite UX mode or when exactly one
     * profile is registered; otherwise a selection is required.
     */
    fun updateSelectionState() {
        // SELECTION_IN_PROGRESS is never produced here, so calling this during a selection
        // overwrites that state.
        selectionState =
            if (profileManager.isLiteUXMode || profileManager.numberOfRegisteredProfiles == 1) {
                ProfileSelectionState.SELECTED
            } else {
                ProfileSelectionState.REQUIRES_SELECTION
            }
    }

    val isSelected: Boolean
        get() = selectionState == ProfileSelectionState.SELECTED

    // listener receiving a selected profile
    var profileSelectedListener: ((Profile) -> Unit)? = null

    // active subscription, released by clearSubscription()
    var subscription: Subscription? = null

    /**
     * Safe to call repeatedly; after the first call the field is null and later calls do nothing.
     */
    fun clearSubscription() {
        subscription?.let {
            it.unsubscribe()
            subscription = null
        }
    }

    /**
     * The constants corresponding to states of profile selection.
     */
    enum class ProfileSelectionState {
        REQUIRES_SELECTION,
        SELECTION_IN_PROGRESS,
        SELECTED
    }
}

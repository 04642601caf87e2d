package com.symerex.client.connect.tv.profile

import app.playback.policy.MediaSessionManager
import app.client.connect.platform.tv.profile.ProfileSelector
import app.playback.resume.TvPlaybackFragment
import app.playback.resume.PlaybackScreen
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.rest.data.Profile

/**
 * Creates a fresh user experience model and hands it to the media session
 * manager and to the controller.
 */
public class ProfileSelectionOnStartLambda(val controller: ProfileSelector) : Function1<Profile, Unit> {
    /**
     * A new model is created on every invocation, so the session manager and controller always
     * share the same fresh instance; the profile argument is not read.
     */
    override fun invoke(profile: Profile): Unit {
        val userExperienceModel = UserExperienceModel()
        MediaSessionManager.getInstance().setUserExperience(userExperienceModel)
        ((controller.screenHolder as PlaybackScreen).fragment as TvPlaybackFragment).experience = userExperienceModel
    }
}

/*
 * Starts the app at the profile choice and plants a program in the user experience model held by
 * the MediaSessionManager singleton. It checks the selection list's rows against the profile
 * manager's loaded profiles and active id. It then picks the first profile and checks that the
 * session's model was replaced by an empty one. The playback fragment's experience must be that
 * same new object. AppManager is shut down after the test.
 */
package com.symerex.client.connect.tv.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.rest.data.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.symerex.client.connect.core.datasources.ContentData;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.TvPlaybackFragment;

/**
 * The profile choice at start lists every profile, the active one ticked; the profile picked starts
 * with a fresh user experience: what the session held for the profile before (its program) does not
 * carry over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class ProfileSelectionOnStartTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void pickingAProfileGivesTheSessionAFreshUserExperience() {
        ActivityController<MainActivity> main = StandInApp.startToProfileSelection();
        MediaSessionManager sessions = MediaSessionManager.getInstance();
        UserExperienceModel before = sessions.userExperience;
        // Marks the old model, so that a carried-over model would show as a non-null
        // currentProgram after the pick.
        before.currentProgram = new ContentData();
        ListView rows = (ListView) StandInApp.profileSelection(main.get()).getView();
        String active = AppManager.appComponent.getProfileManager().getActiveProfileId();
        // getChildCount counts only attached rows, so this expects every loaded profile's row to
        // be laid out at once.
        assertEquals(AppManager.appComponent.getProfileManager().getLoadedProfiles().size(), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The tick must be visible on exactly the row whose profile id equals the active id,
            // and hidden on every other row.
            assertEquals(((Profile) rows.getItemAtPosition(i)).profileId.equals(active),
                    rows.getChildAt(i).findViewById(R.id.active_profile_tick).isShown());
        }

        StandInApp.pickFirstProfileIfAsked(main.get());

        // Compares by identity: the model must be a new object, not the old one cleared in place.
        assertNotSame(before, sessions.userExperience);
        assertNull(sessions.userExperience.currentProgram);
        // the main screen reads the same model that playback writes
        assertSame(sessions.userExperience, ((TvPlaybackFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(TvPlaybackFragment.TAG)).experience);
    }
}

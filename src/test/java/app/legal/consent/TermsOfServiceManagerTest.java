/*
 * Runs the consent flow across full activity starts. The first sign-in answers three consent
 * screens in order, a restart asks none, and a changed terms text in the client dictionary makes
 * the next start ask only the terms. Each consent is found through StandInApp.shownConsent,
 * checked by class simple name and shown text, then answered by clicking the localized accept or
 * decline button. restart destroys the previous activity before building a new one, so only one
 * MainActivity is live.
 */
package app.legal.consent;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.gson.JsonObject;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.localization.DictionaryLoadSuccessAction;
import app.localization.LocalizedStrings;
import app.localization.SupportedLocales;
import app.playback.resume.ConsentFragment;
import app.remotelog.EventTracker;

/**
 * The legal consents from the app's start, with the client dictionary the stand-in serves: a new
 * account is asked the terms (their text shown), personalized ads and viewership once, and the
 * terms again once their text changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class TermsOfServiceManagerTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void aNewAccountIsAskedTheConsentsOnceAndChangedTermsAgain() {
        ActivityController<MainActivity> main = start();
        StandInApp.signIn(StandInApp.openSignIn(main.get()).get(), StandInApp.USER, StandInApp.PASSWORD);
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        String terms = strings.lookupString("terms_of_service_text");
        assertFalse("the stand-in's dictionary has terms", terms.isEmpty());

        answer(main, "ShortTermsFragment", terms, true);
        answer(main, "PersonalizedAdsFragment", strings.lookupString("personalized_ads_text"), false);
        answer(main, "ViewershipOptInFragment", strings.lookupString("viewership_data_sharing_text"), true);
        waitFor(() -> StandInApp.profileSelection(main.get()) != null, "the profile choice after the consents");
        // Ads were declined and viewership accepted above, so the ads answer reads false,
        // LimitAdTracking reads "yes" and the viewership answer reads true.
        assertFalse(new PersonalizedAdsManager().isAccepted());
        assertEquals("declined ads limit ad tracking", "yes",
                EventTracker.getInstance().eventContext.customData.LimitAdTracking);
        assertTrue(new ViewershipDataManager().isAccepted());

        // the next start asks nothing before the profile choice
        ActivityController<MainActivity> next = restart(main);
        // The assertNull runs on every poll, so a consent shown at any moment before the profile
        // choice fails the test, not only one still shown at the end.
        waitFor(() -> {
            assertNull("a consent asked again", StandInApp.shownConsent(next.get()));
            return StandInApp.profileSelection(next.get()) != null;
        }, "the profile choice");

        // a dictionary with other terms asks them again, and only them
        JsonObject changed = strings.remoteDictionary.deepCopy();
        // The copy differs from the downloaded dictionary only in the terms key. The ads and
        // viewership texts stay the same, so only the terms should be asked again.
        changed.addProperty("terms_of_service_text", terms + " Updated.");
        // Calling the success action directly applies the changed dictionary for "en" as if it had
        // just been downloaded, before the next start reads it.
        new DictionaryLoadSuccessAction(strings, next.get().getApplication(), new SupportedLocales(), "en").call(changed);
        ActivityController<MainActivity> third = restart(next);
        answer(third, "ShortTermsFragment", terms + " Updated.", true);
        waitFor(() -> StandInApp.profileSelection(third.get()) != null, "the profile choice after the terms");
    }

    /** Starts the launcher screen as a new process would. */
    private static ActivityController<MainActivity> start() {
        StandInApp.forgetSequenceUser();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static ActivityController<MainActivity> restart(ActivityController<MainActivity> main) {
        // The old activity runs through pause, stop and destroy before start builds a new one, the
        // way a finished process would leave it.
        main.pause().stop().destroy();
        return start();
    }

    /** Waits for the consent, checks that it shows the text and answers it. */
    private static void answer(ActivityController<MainActivity> main, String tag, String text, boolean accept) {
        waitFor(() -> StandInApp.shownConsent(main.get()) != null, tag);
        ConsentFragment consent = StandInApp.shownConsent(main.get());
        assertEquals(tag, consent.getClass().getSimpleName());
        // The expected text is the assertion message, so a failure names the text that was not
        // shown.
        assertNotNull(text, StandInApp.findText(consent.getView(), text));
        // The label is resolved through the activity's resources so it matches the string the
        // consent screen displays in the current locale.
        String button = main.get().getString(accept ? R.string.consent_accept : R.string.consent_decline);
        ((Button) StandInApp.findText(consent.getView(), button)).performClick();
    }
}

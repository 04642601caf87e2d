package app.legal.consent;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.infinitylink.tv.platform.LoginActivity;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.storage.AndroidFileStorage;

/**
 * The terms of service from the app's start: with terms text in the client dictionary, the
 * post-login sequence asks for them once; the acceptance is kept for the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class TermsOfServiceManagerTest {
    private static final String TERMS = "Stand-in terms of service, version 1";

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theTermsAreAcceptedOnceForTheAccount() {
        StandInApp.forgetSequenceUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        JsonObject dictionary = new JsonObject();
        dictionary.addProperty("terms_of_service_text", TERMS);
        AppManager.appComponent.getClientDictionary().remoteDictionary = dictionary;
        ActivityController<LoginActivity> login = StandInApp.openSignIn(main.get());
        StandInApp.signIn(login.get(), StandInApp.USER, StandInApp.PASSWORD);

        waitFor(() -> fragment(main.get(), "ShortTermsFragment") != null, "the terms");
        Fragment terms = fragment(main.get(), "ShortTermsFragment");
        StandInApp.findFirst(terms.getView(), Button.class).performClick();
        waitFor(() -> !terms.isAdded(), "the terms to close");
        StandInApp.pickFirstProfileIfAsked(main.get());

        String accountId = AppManager.appComponent.getProfileManager().getAccountId();
        assertEquals(TERMS, new AndroidFileStorage().readFile("terms_agreement_" + accountId));
        assertFalse(new TermsOfServiceManager().getNeedsAcceptance());
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getView() != null ? fragment : null;
    }
}

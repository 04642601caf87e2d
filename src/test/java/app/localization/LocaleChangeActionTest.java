package app.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;


import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.menu.MenuModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.legal.consent.TermsOfServiceManager;

import app.util.TimeUtils;

/**
 * The app's language from its start: the system language when the client config supports it,
 * else English; dates follow a change of it. Its client dictionary is downloaded at the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class LocaleChangeActionTest {
    private static final Locale SYSTEM = Locale.getDefault();

    @After
    public void endSession() {
        Locale.setDefault(SYSTEM);
        AppManager.shutdown();
    }

    /** A language the config does not list leaves the app in English; French (listed) is taken up. */
    @Test
    public void datesFollowANewSupportedLanguage() {
        StandInApp.startSignedIn();
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        Date date = new GregorianCalendar(2026, 0, 5).getTime();
        assertEquals("en", strings.currentLocale.value);
        assertEquals("January", TimeUtils.formatDate("MMMM", date));

        changeSystemLanguage(Locale.GERMAN);
        assertEquals("en", strings.currentLocale.value);
        assertEquals("January", TimeUtils.formatDate("MMMM", date));

        changeSystemLanguage(Locale.FRENCH);
        assertEquals("fr", strings.currentLocale.value);
        assertEquals("janvier", TimeUtils.formatDate("MMMM", date));
    }

    /**
     * The stand-in has no French dictionary (404): the app starts in French with its built-in
     * strings, and no consent to ask.
     */
    @Test
    public void aLanguageWithoutADictionaryKeepsTheBuiltInStrings() {
        Locale.setDefault(Locale.FRENCH);
        MainActivity activity = StandInApp.startSignedIn().get();
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        assertEquals("fr", strings.currentLocale.value);
        assertNull(strings.remoteDictionary);
        assertTrue(MenuModelTest.tabs(activity).contains(activity.getString(R.string.menu_movies)));
        assertFalse(new TermsOfServiceManager().getNeedsAcceptance());
    }

    /** A dictionary entry that is null or no text (an object) is passed over for the built-in string. */
    @Test
    public void aDictionaryEntryWithoutTextFallsBackToTheBuiltInString() {
        MainActivity activity = StandInApp.startSignedIn().get();
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        strings.remoteDictionary.add("menu_movies", JsonNull.INSTANCE);
        strings.remoteDictionary.add("menu_guide", new JsonObject());
        strings.stringCache.clear();
        strings.keyCache.clear();
        assertEquals(activity.getResources().getString(R.string.menu_movies), strings.getRawString(R.string.menu_movies));
        assertEquals(activity.getResources().getString(R.string.menu_guide), strings.lookupString("menu_guide"));
    }

    /** What the system does on a new language: the default locale, then the app is told. */
    private static void changeSystemLanguage(Locale locale) {
        Locale.setDefault(locale);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        app.onConfigurationChanged(config);
    }
}

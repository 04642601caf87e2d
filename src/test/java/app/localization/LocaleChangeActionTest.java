package app.localization;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;


import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.util.TimeUtils;

/**
 * The app's language from its start: the system language when the client config supports it,
 * else English; dates follow a change of it.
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

    /** What the system does on a new language: the default locale, then the app is told. */
    private static void changeSystemLanguage(Locale locale) {
        Locale.setDefault(locale);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        app.onConfigurationChanged(config);
    }
}

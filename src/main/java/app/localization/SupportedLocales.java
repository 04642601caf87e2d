/*
 * Lists the language codes the app supports, read from the "supported_languages" JSON array of the
 * app models. It picks the device's preferred supported language and defaults to "en". getLocale
 * wraps that code in a Locale, and describeSystemLocales renders the device's language list as
 * text.
 */
package app.localization;

import android.os.Build;
import android.os.LocaleList;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.AppModels;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SupportedLocales {
    public static final String TAG = "f";
    public List<String> supportedLanguages;

    public SupportedLocales() {
        supportedLanguages = new ArrayList<>();
        JSONArray langsJson = AppModels.getInstance().getJsonArray("supported_languages");
        // Each entry must be an object with a "code" string; a bad entry is logged with its index
        // and skipped, so the list may be shorter than the array. The Locale constructor
        // lower-cases the language, e.g. "FR" is stored as "fr".
        for (int i = 0; i < langsJson.length(); i++) {
            try{
                String code = langsJson.getJSONObject(i).getString("code");
                Locale local = new Locale(code);
                // Add just the language code, e.g., "en" or "fr"
                supportedLanguages.add(local.getLanguage());
            } catch (JSONException e) {
                EventTracker.getInstance().log(TAG,
                        EventConstants.LogLevel.ERROR,
                        "Error reading from JSONArray of languages: at index {}",
                        i
                );
            }
        }
    }

    public String getLanguageCode() {
        // On API 24 and later the device preference list is walked in order. For example,
        // preferences [de, fr] with supported [en, fr] give "fr". "en" is returned even when it is
        // not in the supported list.
        if(Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = LocaleList.getDefault();
            for (int i=0; i < locales.size(); i++) {
                String langCode = locales.get(i).getLanguage();
                if (supportedLanguages.contains(langCode)) {
                    return langCode;
                }
            }
            // fallback
            return "en";
        } else {
            String langCode = Locale.getDefault().getLanguage();
            // fallback
            return supportedLanguages.contains(langCode) ? langCode : "en";
        }
    }

    public Locale getLocale() {
        String langCode = getLanguageCode();
        return new Locale(langCode);
    }

    public static String describeSystemLocales() {
        List<String> descLocales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getDefault();
            // rank begins at 1, most preferred is 1
            for(int rank = 0; rank < locales.size(); rank++) {
                // Each entry is the 1-based rank, a colon and the English display name, e.g.
                // "1:English".
                descLocales.add((rank + 1) + ":" + locales.get(rank).getDisplayLanguage(Locale.ENGLISH));
            }
            return CollectionUtils.join(descLocales, ", ");
        } else {
            return "1:" + Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
        }
    }
}

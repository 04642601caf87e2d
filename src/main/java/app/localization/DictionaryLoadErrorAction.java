/*
 * Rx error callback for a remote dictionary load. On an HTTP 404 it discards the remote dictionary
 * and both string caches of the shared LocalizedStrings. It then rebuilds resources for the
 * current locale, so later lookups fall back to the application's own strings. Other exception
 * types, and HTTP statuses other than 404, are ignored.
 */
package app.localization;

import android.content.Context;

import com.symerex.client.rest.RestUtil;

import retrofit2.HttpException;

public final class DictionaryLoadErrorAction implements rx.functions.Action1 {
    public final LocalizedStrings strings;
    public final String localeTag;
    public final SupportedLocales locales;
    public final Context context;

    public DictionaryLoadErrorAction(LocalizedStrings strings, String localeTag, SupportedLocales locales, Context context) {
        this.strings = strings;
        this.localeTag = localeTag;
        this.locales = locales;
        this.context = context;
    }

    @Override
    public void call(Object item) {
        Throwable throwable = (Throwable) item;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 404) {
                this.strings.logger.error("Failed to load remote dictionary : {}",
                        this.localeTag + "NET-" + RestUtil.diagnosticCode(httpException) + 404);
                // The caches are cleared along with the dictionary; otherwise getRawString and
                // lookupString would keep returning values read from the failed dictionary.
                this.strings.stringCache.clear();
                this.strings.keyCache.clear();
                this.strings.remoteDictionary = null;
                this.strings.logger.info("Fallback to baked in dictionary file for current locale: {}",
                        this.locales.getLocale().getDisplayName() + "NET-" + RestUtil.diagnosticCode(httpException) + "404");
                this.strings.updateResources(this.context, this.locales, this.locales.getLocale());
            }
        }
    }
}

/*
 * Rx success callback that installs a freshly loaded remote JSON dictionary into LocalizedStrings;
 * a null result is ignored.
 */
package app.localization;

import android.content.Context;

import com.google.gson.JsonObject;

public final class DictionaryLoadSuccessAction implements rx.functions.Action1 {
    public final LocalizedStrings strings;
    public final Context context;
    public final SupportedLocales locales;
    public final String language;

    public DictionaryLoadSuccessAction(LocalizedStrings strings, Context appContext, SupportedLocales locales, String language) {
        this.strings = strings;
        this.context = appContext;
        this.locales = locales;
        this.language = language;
    }

    @Override
    public void call(Object item) {
        JsonObject dictionary = (JsonObject) item;
        if (dictionary != null) {
            this.strings.remoteDictionary = dictionary;
            // Both caches are emptied before the new Resources is built and before loadSubject
            // emits true. Listeners that re-read strings on that signal then see values from the
            // new dictionary rather than cached ones.
            this.strings.stringCache.clear();
            this.strings.keyCache.clear();
            this.strings.resources = this.strings.createLocalizedResources(this.context, this.locales.getLocale());
            this.strings.loadSubject.onNext(Boolean.TRUE);
            this.strings.logger.info("Successfully loaded remote dictionary: {}", this.language);
        }
    }
}

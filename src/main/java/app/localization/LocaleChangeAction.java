/*
 * Rx action that brings LocalizedStrings' tracked locale in line with the language code chosen by
 * SupportedLocales.
 */
package app.localization;

import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;
import app.util.timing.TrackedValue;

public final class LocaleChangeAction implements rx.functions.Action0 {

    public final LocalizedStrings strings;
    public final SupportedLocales locales;

    public LocaleChangeAction(LocalizedStrings strings, SupportedLocales locales) {
        this.strings = strings;
        this.locales = locales;
    }

    @Override
    public void call() {
        // An empty tracked value means first run: it is set directly and marked not loaded, with
        // no update call and no TimeUtils notice. After that, only a different code calls update
        // and TimeUtils.onLocaleChanged.
        if (CollectionUtils.isNullOrEmpty(strings.currentLocale.value)) {
            TrackedValue<String> currentLocale = strings.currentLocale;
            currentLocale.value = locales.getLanguageCode();
            currentLocale.loaded = false;
        } else if (!strings.currentLocale.value.equals(locales.getLanguageCode())) {
            strings.currentLocale.update(locales.getLanguageCode());
            TimeUtils.onLocaleChanged();
        }
    }
}

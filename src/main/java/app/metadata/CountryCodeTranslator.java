/*
 * Formats the content's country code as a bracketed two-letter tag, or returns empty when
 * TokenTranslationMaps says it should not be shown.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.playback.resume.CollectionUtils;

public final class CountryCodeTranslator implements TokenTranslationMaps.Translator {

    public static final CountryCodeTranslator INSTANCE = new CountryCodeTranslator();

    @Override
    public Object call(Object item) {
        ContentData contentData = (ContentData) item;
        if (!TokenTranslationMaps.shouldShowCountryCode(contentData)) {
            return "";
        }

        String countryCode = contentData.countryCode;
        String code = "";

        if (CollectionUtils.isNotNullOrEmpty(countryCode))
        {
            // Longer codes keep only their first two characters and are upper-cased, e.g. "usa"
            // gives "(US)"; a null or empty code gives an empty string.
            String truncated = (countryCode.length() > 2) ? countryCode.substring(0, 2) : countryCode;
            code = truncated.toUpperCase();
        }

        return CollectionUtils.isNotNullOrEmpty(code) ? "(" + code + ")" : "";
    }
}

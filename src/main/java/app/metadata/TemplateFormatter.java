/*
 * Builds display text from a template by replacing each token with the content's translated value,
 * and joins the values that are present with the literal text found between tokens.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a text template such as "{year} \u2022 {genre}" from a content. A token without text is
 * left out together with the separator after it, so no empty parts or doubled separators show.
 */
public final class TemplateFormatter {
    /**
     * Token names are word characters only; braces around anything else stay in the output as
     * literal text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{(\\w+)\\}");

    private TemplateFormatter() {
    }

    public static String format(ContentData content, String template) {
        Matcher matcher = TOKEN.matcher(template);
        StringBuilder text = new StringBuilder();
        String separator = "";
        int end = 0;
        boolean first = true;
        // Trace for "{year} • {genre}": year "2020" is written with no separator because the text
        // is still empty. " • " then becomes the separator, and "Drama" follows it, giving "2020 •
        // Drama". With year empty the result is just "Drama", and with both empty it is "".
        while (matcher.find()) {
            String literal = template.substring(end, matcher.start());
            if (first) {
                text.append(literal);
            } else {
                separator = literal;
            }
            first = false;
            // translate must not return null, since isEmpty is called on its result.
            String value = TokenTranslationMaps.translate(matcher.group(1), content);
            if (!value.isEmpty()) {
                if (text.length() > 0 && !separator.isEmpty()) {
                    text.append(separator);
                }
                text.append(value);
            }
            end = matcher.end();
        }
        String tail = template.substring(end);
        // The trailing literal is kept when the template has no tokens, which returns it
        // unchanged, or when something was written; the literal before the first token counts as
        // written text.
        if (first || text.length() > 0) {
            text.append(tail);
        }
        return text.toString();
    }
}

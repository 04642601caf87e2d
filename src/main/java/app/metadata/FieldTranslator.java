/*
 * Returns the name field of a ContentData item unchanged, including null; any other item type
 * throws ClassCastException.
 */
package app.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

public final class FieldTranslator implements TokenTranslationMaps.Translator {

    public static final FieldTranslator INSTANCE = new FieldTranslator();

    @Override
    public Object call(Object contentData) {
        return ((ContentData) contentData).name;
    }
}

/*
 * Provides greenDAO property converters that store list-valued program columns as JSON text
 * through one shared Gson instance. Each concrete subclass captures its full generic list type
 * with a TypeToken, so reading back yields elements of the right class rather than untyped maps.
 */
package app.epg.guide;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.OfferInfo;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Column converters of the program table: each list column is stored as its JSON text.
 */
public final class Converters {
    /**
     * Package-wide instance, also used by ChannelEntity for its JSON data column.
     */
    static final Gson GSON = new Gson();

    private Converters() {
    }

    /** Stores a list as JSON and reads it back with the element type of the subclass. */
    public abstract static class JsonListConverter<E> implements PropertyConverter<List<E>, String> {
        /**
         * The full List<E> type both directions use, so writing and reading agree on the element
         * class.
         */
        private final Type type;

        JsonListConverter(Type type) {
            this.type = type;
        }

        @Override
        public List<E> convertToEntityProperty(String databaseValue) {
            // Gson returns null for a null string, so a null column reads back as a null list.
            return GSON.fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(List<E> entityProperty) {
            return GSON.toJson(entityProperty, type);
        }
    }

    public static class StringListConverter extends JsonListConverter<String> {
        public StringListConverter() {
            // The anonymous TypeToken subclass keeps List<String> at runtime; a raw List.class
            // would lose the element type.
            super(new TypeToken<List<String>>() { }.getType());
        }
    }

    public static class ImageDataListConverter extends JsonListConverter<ImageData> {
        public ImageDataListConverter() {
            super(new TypeToken<List<ImageData>>() { }.getType());
        }
    }

    public static class OfferInfoListConverter extends JsonListConverter<OfferInfo> {
        public OfferInfoListConverter() {
            super(new TypeToken<List<OfferInfo>>() { }.getType());
        }
    }

    public static class ExtendedMetaDataListConverter extends JsonListConverter<ExtendedMetaData> {
        public ExtendedMetaDataListConverter() {
            super(new TypeToken<List<ExtendedMetaData>>() { }.getType());
        }
    }
}

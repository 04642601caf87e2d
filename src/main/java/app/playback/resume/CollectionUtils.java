/*
 * Static helpers used across the app: null-tolerant emptiness and blankness checks, comma joining
 * and splitting, list building, hash map sizing, SQLite table creation from enum columns,
 * slf4j-style message formatting, a cached device id and a channel lookup in the guide. Many
 * public methods are aliases that delegate to one core method, so changing the core changes every
 * alias. Wherever the code checks for null, null input is read as empty. The device id is the only
 * shared state; it is written once and then reused.
 */
package app.playback.resume;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import org.slf4j.helpers.MessageFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.epg.guide.Channel;
import com.symerex.client.connect.core.AppManager;
import rx.functions.Action1;
import vending.purchasedb.Keyed;

/**
 * Null-safe helpers for strings, collections and comma-separated lists used across the app.
 * Every list is written and read with a comma, so what join writes, split reads back.
 */
public final class CollectionUtils {

    /**
     * One separator for writing and for reading; String.split treats it as a regular expression,
     * and a comma there matches itself.
     */
    private static final String SEPARATOR = ",";

    /** The device id, read once from the system settings. */
    private static volatile String deviceId;

    private CollectionUtils() {
    }

    // ---- emptiness of strings and collections ----

    public static boolean isEmpty(CharSequence text) {
        // Only null and zero length count as empty; a string of spaces is not empty here, unlike
        // in isBlank.
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean isNotEmpty(java.util.Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> items) {
        return isEmpty(items);
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True when the text has at least one character that is not white space. */
    public static boolean isNotBlank(CharSequence text) {
        if (text == null) {
            return false;
        }
        // Stops at the first character that is not white space; e.g. "  a" gives true, while "  "
        // and "" give false.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlank(CharSequence text) {
        return !isNotBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return isNotBlank(text);
    }

    public static boolean hasValue(CharSequence text) {
        return isNotBlank(text);
    }

    public static boolean hasItems(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean hasElements(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean hasElements(Object[] items) {
        return items != null && items.length > 0;
    }

    public static boolean hasAny(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean hasContent(Collection<?> items) {
        return !isEmpty(items);
    }

    /** True when every flag in the list is true; an empty or missing list counts as all available. */
    public static boolean allAvailable(Collection<?> flags) {
        // Only Boolean.TRUE passes; null items and objects of other types, such as the string
        // "true", count as not available.
        if (flags != null) {
            for (Object flag : flags) {
                if (!Boolean.TRUE.equals(flag)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- joining ----

    /** Joins the items with a comma; null items are skipped, a missing list gives "". */
    public static String join(Collection<?> items) {
        return join(items, SEPARATOR);
    }

    /**
     * A separator is added before an item only once something has been written, so null items
     * leave no doubled separator: [a, null, b] gives "a,b". An item with empty text adds nothing
     * at the start, so ["", b] gives "b", while [a, "", b] gives "a,,b".
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (item == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static String joinIds(Collection<?> ids) {
        return join(ids);
    }

    public static String joinValues(Collection<?> values) {
        return join(values);
    }

    public static String joinList(Collection<?> items) {
        return join(items);
    }

    public static String listToString(Collection<?> items) {
        return join(items);
    }

    /** The items sorted, then joined with a comma, so equal sets give equal text. */
    public static String listToSortedCSV(Collection<String> items) {
        // A missing list gives empty text; null items are dropped before sorting.
        if (items == null) {
            return "";
        }
        List<String> sorted = new ArrayList<>();
        for (String item : items) {
            if (item != null) {
                sorted.add(item);
            }
        }
        // Natural String order is case-sensitive, so "B" sorts before "a"; e.g. [b, a, null] gives
        // "a,b".
        Collections.sort(sorted);
        return join(sorted);
    }

    /** The channel ids, joined with a comma. */
    public static String toRefIds(Collection<? extends Channel> channels) {
        List<String> ids = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                // Null channels are skipped, so they leave no empty slot.
                if (channel != null) {
                    ids.add(channel.id);
                }
            }
        }
        return join(ids);
    }

    /** Appends the second text to the first; a missing part counts as "". */
    public static String concat(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    /** Title and content text as one spoken description. */
    public static String buildDescription(String title, CharSequence content) {
        // For example, ("News", "Weather") gives "News, Weather"; a blank content gives only the
        // title, and a blank title gives only the content.
        if (isBlank(content)) {
            return title == null ? "" : title;
        }
        if (isBlank(title)) {
            return content.toString();
        }
        return title + ", " + content;
    }

    /** Lower-case hexadecimal, two digits per byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting sign-extends a negative byte, so the mask keeps only the high four bits:
            // byte -1 gives "ff" and byte 10 gives "0a".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    // ---- splitting ----

    /** Splits comma-separated text into trimmed, non-empty parts; missing text gives an empty list. */
    public static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text != null) {
            // For example, " a , ,b," gives [a, b]; an item that held a comma when it was joined
            // comes back as two parts.
            for (String part : text.split(SEPARATOR)) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    parts.add(trimmed);
                }
            }
        }
        return parts;
    }

    public static List<String> splitToList(String text) {
        return split(text);
    }

    public static List<String> csvToList(String text) {
        return split(text);
    }

    public static List<String> stringToList(String text) {
        return split(text);
    }

    public static List<String> toList(String text) {
        return split(text);
    }

    // ---- collection building ----

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Returns a new list that can grow, unlike the fixed-size view that Arrays.asList returns;
        // a null array gives an empty list.
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> safeList(List<T> items) {
        // Returns the given list itself, or a shared empty list that cannot be modified, so
        // callers must not add to the result.
        return items == null ? Collections.<T>emptyList() : items;
    }

    /** A copy of the list without its null items. */
    public static <T> List<T> compact(List<T> items) {
        // Always builds a new list, even when there are no nulls to drop.
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Adds every item of the array to the target and returns the target. */
    public static <T, C extends Collection<? super T>> C toCollection(T[] items, C target) {
        // Collections.addAll adds the elements in array order, and the target's own rules decide
        // duplicates, so a set keeps one of each.
        Collections.addAll(target, items);
        return target;
    }

    /** A hash map capacity that holds the expected number of entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        // Expects a size of zero or more; small sizes get one spare slot, e.g. 2 gives 3.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            // Sized so the entries stay under HashMap's default 0.75 load factor: 10 gives
            // (int)(13.33 + 1) = 14, which the map rounds up to a table of 16 that holds 12
            // entries.
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        // Sizes of 2^30 and more get the largest int instead of a computed value.
        return Integer.MAX_VALUE;
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        // Other iterables are not walked; they get the default.
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }

    // ---- database ----

    /** The long value of the column named by the column's toString(). */
    public static long getLong(Cursor cursor, Object column) {
        // The column name comes from toString, the same name that buildCreateTableSql writes for
        // an enum column.
        return cursor.getLong(cursor.getColumnIndex(column.toString()));
    }

    /**
     * CREATE TABLE statement with one column per enum constant: the name is the constant's
     * toString() and the type or constraint its key.
     */
    public static <E extends Enum<E> & Keyed> String buildCreateTableSql(String table, Class<E> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        // Enum constants come in declaration order, so the column order follows the enum.
        Iterator<E> iterator = Arrays.asList(columns.getEnumConstants()).iterator();
        while (iterator.hasNext()) {
            E column = iterator.next();
            // For example, table "t" with constants whose toString gives A and B and whose keys
            // are TEXT and INTEGER gives "CREATE TABLE IF NOT EXISTS t (A TEXT, B INTEGER)".
            sql.append(column.toString()).append(' ').append(column.getKey());
            if (iterator.hasNext()) {
                sql.append(", ");
            }
        }
        return sql.append(')').toString();
    }

    // ---- messages ----

    /** The format with each "{}" replaced by the next argument. */
    public static FormattedMessage formatMessage(String format, Object[] args) {
        // Placeholders are filled in order; extra arguments are not shown and missing ones leave
        // "{}", so ("a {} b {}", [1]) gives "a 1 b {}".
        return new FormattedMessage(MessageFormatter.arrayFormat(format, args).getMessage());
    }

    public static final class FormattedMessage {
        public final String message;

        FormattedMessage(String message) {
            this.message = message;
        }
    }

    // ---- device ----

    /** Reads the device id once, so later calls need no lookup. */
    public static void init(Context context) {
        // Call early with any context so that later callers find the id already cached.
        getDeviceId(context);
    }

    /** The Android id of this device, or "" when the system has none. */
    public static String getDeviceId(Context context) {
        // The field is read once into a local, so the check and the return see the same value.
        String id = deviceId;
        if (id == null) {
            // The context is used only for this first lookup.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                // An empty id is cached too, so the system is not asked again on a device without
                // one.
                id = "";
            }
            deviceId = id;
        }
        return id;
    }

    // ---- channels ----

    /**
     * Looks up the channel with this id in the guide's lineup and hands it to the callback, which
     * gets null for an unknown id. The screen plays no part in the lookup.
     */
    public static void resolveChannel(String channelId, Object screen, Action1<? super Channel> callback) {
        // The callback runs synchronously, before this method returns; a blank id gives null
        // without asking the guide manager.
        callback.call(isBlank(channelId) ? null : AppManager.epgManagerProvider.get().getChannelById(channelId));
    }
}

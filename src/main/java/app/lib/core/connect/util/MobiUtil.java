/*
 * Thin static wrappers that forward every check to CollectionUtils, so names that call the same
 * method (isValid and hasText for text, isValid and hasElements for collections, isEmpty and
 * isEmptyList) always give the same answer. Each overload is chosen by the argument's static type,
 * CharSequence or Collection.
 */
package app.lib.core.connect.util;

import java.util.Collection;

import app.playback.resume.CollectionUtils;

/**
 * Validity checks for server values: a string is valid when it has text, a list when it has
 * items. The checks themselves are those of CollectionUtils.
 */
public final class MobiUtil {

    /**
     * No instances; every member is static.
     */
    private MobiUtil() {
    }

    /**
     * A bare null argument to isValid or isNotEmpty does not compile, since both overloads apply
     * and neither is more specific; a cast picks one.
     */
    public static boolean isValid(CharSequence text) {
        return CollectionUtils.hasText(text);
    }

    public static boolean isValid(Collection<?> items) {
        return CollectionUtils.hasItems(items);
    }

    public static boolean hasText(CharSequence text) {
        return CollectionUtils.hasText(text);
    }

    public static boolean hasElements(Collection<?> items) {
        return CollectionUtils.hasItems(items);
    }

    public static boolean isEmpty(Collection<?> items) {
        return CollectionUtils.isEmpty(items);
    }

    public static boolean isEmptyList(Collection<?> items) {
        return CollectionUtils.isEmpty(items);
    }

    public static boolean isEmptyString(CharSequence text) {
        return CollectionUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return CollectionUtils.isNotEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return CollectionUtils.isNotEmpty(items);
    }

    /** The items joined with a comma. */
    public static String listToCSV(Collection<?> items) {
        return CollectionUtils.join(items);
    }
}

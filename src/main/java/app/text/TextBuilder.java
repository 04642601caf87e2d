/*
 * Static helpers for building strings, errored Rx streams and inflated layouts. Several names are
 * aliases that delegate to one implementation, so changing the target changes all of them.
 */
package app.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

/**
 * Small helpers for building log and error texts, error streams carrying such a text, and views
 * from layouts.
 */
public final class TextBuilder {

    private TextBuilder() {
    }

    /** A builder that already holds the text, for further appends. */
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return start(text);
    }

    /** A builder that already holds both texts, one after the other. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The parts one after the other, null parts written as "null". */
    public static String build(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // StringBuilder.append(Object) writes String.valueOf, which is why a null part becomes
            // "null".
            builder.append(part);
        }
        return builder.toString();
    }

    /** The text followed by the value, null written as "null". */
    public static String concat(String text, Object value) {
        // Plain string concatenation, so a null text also prints "null": concat(null, 5) gives
        // "null5".
        return text + value;
    }

    public static String concatValue(String text, Object value) {
        return concat(text, value);
    }

    public static String withValue(String text, Object value) {
        return concat(text, value);
    }

    /** The text followed by the throwable's class and message. */
    public static String withThrowable(String text, Throwable throwable) {
        // Throwable.toString gives the class name, then ": " and the message when there is one.
        // For example, "load failed " with an IOException carrying "timeout" gives "load failed
        // java.io.IOException: timeout".
        return concat(text, throwable);
    }

    /** The message, then the details on the lines below it. */
    public static String withDetails(String message, String details) {
        return message + "\n" + details;
    }

    /** A stream that fails at once with an IllegalStateException carrying the message. */
    public static <T> Observable<T> errorObservable(String message) {
        // The error reaches each subscriber when it subscribes; nothing is thrown here.
        return Observable.error(new IllegalStateException(message));
    }

    public static <T> Observable<T> error(String message) {
        return errorObservable(message);
    }

    /** Inflates the layout with the parent's context into root, attached to it or not. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // Only the context comes from parent. root decides the layout params and attachment, so a
        // null root with attachToRoot false gives a view without parent params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }
}

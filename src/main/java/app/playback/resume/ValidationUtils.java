/*
 * Static checks of ids that come from the server; the class cannot be instantiated.
 */
package app.playback.resume;

/**
 * Checks of ids received from the server.
 */
public final class ValidationUtils {
    private ValidationUtils() {
    }

    /**
     * An id is valid when it has text other than white space and is not the text "null".
     */
    public static boolean isValid(String id) {
        // Because of &&, trim runs only after isNotBlank passes; for example " NULL " trims to
        // "NULL" and is rejected, while "abc" is accepted.
        return CollectionUtils.isNotBlank(id) && !"null".equalsIgnoreCase(id.trim());
    }
}

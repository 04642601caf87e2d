/*
 * Shared by the comparators of this package for their name and number ordering.
 */
package app.sorting;

/**
 * Orders names as numbers when both are numbers ("2" before "10"), otherwise as text ignoring
 * case; numbers come before text and missing names come last.
 */
final class NameOrder {

    private NameOrder() {
    }

    static int compare(String first, String second) {
        if (first == null || second == null) {
            // Null sorts after anything, and two nulls compare equal.
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        Long firstNumber = toNumber(first);
        Long secondNumber = toNumber(second);
        if (firstNumber != null && secondNumber != null) {
            return Long.compare(firstNumber, secondNumber);
        }
        if (firstNumber != null || secondNumber != null) {
            // In a mixed pair, "3" comes before "Special" whichever side it is on.
            return firstNumber != null ? -1 : 1;
        }
        return first.compareToIgnoreCase(second);
    }

    static Long toNumber(String text) {
        try {
            // The text is trimmed first, so " 7" counts as 7; anything Long cannot parse, decimals
            // included, counts as text.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

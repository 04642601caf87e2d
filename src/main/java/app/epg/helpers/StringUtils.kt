/*
 * Small string helpers that split on commas or on spaces.
 */
package app.epg.helpers

class StringUtils {

    /**
     * Returns the text before the first comma, untrimmed: "a, b" gives "a".
     */
    fun firstCsvValue(csvString: String): String {
        return csvString.split(",").first()
    }

    /**
     * "  foo   bar " becomes "Foo Bar": runs of spaces collapse and each word is capitalised.
     */
    fun normalizeWhitespace(inString: String): String {
        return inString.split(" ")
                .filter { it.isNotEmpty() }
                .map { it.capitalize() }
                .joinToString(" ").trim()
    }

}

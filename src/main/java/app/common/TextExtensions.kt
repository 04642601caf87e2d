package app.common

/**
 * The items as one comma-separated string, e.g. "a,b,c"; an empty list gives "".
 */
fun List<*>.csv(): String = joinToString(",")

/**
 * True for a non-empty string of digits, optionally signed, such as "300" or "-1".
 */
fun String?.isNumeric(): Boolean = this != null && this.matches(Regex("[-+]?\\d+"))

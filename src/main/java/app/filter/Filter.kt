/*
 * Filter entry that Gson maps from the dictionary_key and search_value JSON fields.
 */
package app.filter

import com.google.gson.annotations.SerializedName

data class Filter(@SerializedName("dictionary_key") val dictionaryKey: String, @SerializedName("search_value") val searchValue: String)

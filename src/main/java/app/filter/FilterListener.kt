/*
 * Notified by FilterModel with the new filter when the active rating or genre changes.
 */
package app.filter

interface FilterListener {
    fun onRatingFilterChanged(ratingFilter: Filter)

    fun onGenreFilterChanged(genreFilter: Filter)
}

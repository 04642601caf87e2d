/*
 * Activates each debounced item on the model; items that are not a Filter throw
 * ClassCastException.
 */
package app.filter

import rx.functions.Action1

internal class GenreFilterAction<T>(private val filterModel: FilterModel) : Action1<T> {

    override fun call(genreFilter: T) {
        filterModel.activateGenre(genreFilter as Filter)
    }
}

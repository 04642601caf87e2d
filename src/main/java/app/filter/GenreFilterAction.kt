package app.filter

internal class GenreFilterAction<T>(private val filterModel: FilterModel) : j0.j0.b<T> {

    /**
     * The cast throws ClassCastException for anything that is not a Filter.
     */
    override fun call(genreFilter: T) {
        filterModel.activateGenre(genreFilter as Filter)
    }
}

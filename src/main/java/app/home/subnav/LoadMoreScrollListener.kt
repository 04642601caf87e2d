/*
 * Asks the sub-navigation fragment to load its next page once the list is scrolled to its last
 * item, as long as the fragment still reports a next page.
 */
package app.home.subnav

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.resume.CollectionUtils
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment

class LoadMoreScrollListener (private val fragment: SubNavigationChildFragment): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val visibleItemCount = recyclerView.layoutManager?.itemCount
        if (CollectionUtils.isNotEmpty(fragment.nextPage)) {
            // The last visible position plus one is compared with the item count. With 20 items,
            // reaching position 19 gives 20, which triggers a load. A layout manager that is not a
            // LinearLayoutManager makes this cast throw.
            if ((recyclerView.layoutManager as LinearLayoutManager?)?.let {
                        it.findLastVisibleItemPosition() + 1
                    } == visibleItemCount) {
                fragment.loadNextPage()
            }
        }
    }
}

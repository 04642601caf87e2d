/*
 * The contract for per-kind row delegates used by ContentItemAdapter. createViewHolder makes the
 * row, bind fills it, and the attach and detach hooks receive its holder. The span and divider
 * answers tell the list how to lay the row out.
 */
package app.ui.delegate;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.content.DetailsFragment;

/**
 * Makes and fills the rows of one kind of item in a list.
 *
 * @param <T>  the item type
 * @param <VH> the view holder type of its rows
 */
public interface ItemDelegate<T, VH extends RecyclerView.ViewHolder> {
    /**
     * Fills the row with the item.
     */
    void bind(T item, RecyclerView.ViewHolder holder, Activity activity, DetailsFragment parentDetailsFragment);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /**
     * The number of grid columns a row takes.
     */
    int getSpanSize();

    void onViewAttached(RecyclerView.ViewHolder viewHolder);

    void onViewDetached(RecyclerView.ViewHolder viewHolder);

    /**
     * Whether a divider is drawn under the row.
     */
    boolean shouldShowDivider();
}

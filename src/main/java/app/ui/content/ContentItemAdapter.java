/*
 * Adapts a list of ContentItems to a RecyclerView. Each item's delegate both creates and binds its
 * row, and the activity is passed to every bind.
 */
package app.ui.content;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of content items; each row is made and filled by its item's delegate.
 */
public class ContentItemAdapter<T extends ContentItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<T> items;
    public final Activity activity;

    public ContentItemAdapter(List<T> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Rows are typed by position, so each is made by its own item's delegate.
     */
    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type lets onCreateViewHolder find the item, but it also
        // means holders are never reused between positions.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return items.get(viewType).delegate.createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        // No details fragment is passed. The unchecked call relies on each delegate accepting the
        // holder it created.
        item.delegate.bind(item.content, holder, activity, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

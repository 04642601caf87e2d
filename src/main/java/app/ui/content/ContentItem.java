/*
 * Pairs a piece of content with the delegate that creates and binds its row, so one list can mix
 * row kinds; ContentItemAdapter reads both fields.
 */
package app.ui.content;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.ui.delegate.ItemDelegate;

/**
 * A content item of a list, with the delegate that makes and fills its row.
 */
public class ContentItem<VH extends RecyclerView.ViewHolder> {
    public final ContentData content;
    public final ItemDelegate<ContentData, VH> delegate;

    public ContentItem(ContentData content, ItemDelegate<ContentData, VH> delegate) {
        this.content = content;
        this.delegate = delegate;
    }
}

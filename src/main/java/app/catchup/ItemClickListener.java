/*
 * Handles clicks on catch-up tiles. A ContentData item is played inline in its row's container,
 * the row's selected position is stored so it can be restored later, and navigation and content
 * analytics are filled for the tile. Clicks on any other item type do nothing.
 */
package app.catchup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;

import app.remotelog.EventTracker;

import java.util.Objects;

public final class ItemClickListener implements OnItemViewClickedListener {
    public final ChannelBrowseFragment fragment;

    @Override
    public final void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder view, Row row) {
        ChannelBrowseFragment fragment = this.fragment;
        Row clickedRow = row;
        Objects.requireNonNull(fragment);
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.log(ChannelBrowseFragment.TAG, LogLevel.VERBOSE, "view clicked item == {} ", item);
            CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) view;
            // PageLoadedAction and the two scroll runnables read pendingPosition to restore this
            // selection once new programs arrive; -1 means no position is pending.
            fragment.pendingPosition = holder.getSelectedPosition();
            fragment.playbackPresenter.playInline(holder.inlineContainer, content, viewHolder.view);
            NavigationInfo navInfo = EventTracker.getInstance().navigationInfo;
            // indexOf gives -1 when the row is not in the fragment's row adapter, and that value
            // is then recorded as the string "-1".
            int itemIndex = fragment.rowAdapter.items.indexOf(clickedRow);
            navInfo.resetNavigationInfo();
            navInfo.SelectedIndex = String.valueOf(itemIndex);
            navInfo.TileType = NavigationInfo.getTileType(content);
            navInfo.TileName = content.name;
            navInfo.CatalogSection = "guide";
            EventTracker.getInstance().contentInfo.fillTileSelectedContentInfo(content);
            Objects.requireNonNull(EventTracker.getInstance().contentInfo);
            Objects.requireNonNull(EventTracker.getInstance().contentInfo);
        }
    }

    public ItemClickListener(ChannelBrowseFragment fragment) {
        this.fragment = fragment;
    }
}

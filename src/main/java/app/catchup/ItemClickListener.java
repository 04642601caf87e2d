package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;

import app.remotelog.EventTracker;

import java.util.Objects;

import w.n.h.i0_2;
import w.n.h.n0;
import w.n.h.r0;
import w.n.h.t0;

/**
 * Click handler for catchup tiles; anything that is not ContentData is ignored, so only program
 * tiles start playback and update navigation tracking.
 */
public final class ItemClickListener implements i0_2 {
    public final ChannelBrowseFragment fragment;

    @Override
    public final void d0(n0.a viewHolder, Object item, t0.b view, Object row) {
        ChannelBrowseFragment fragment = this.fragment;
        r0 clickedRow = (r0) row;
        Objects.requireNonNull(fragment);
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.log(ChannelBrowseFragment.TAG, LogLevel.VERBOSE, "view clicked item == {} ", item);
            CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) view;
            // Remembered so the row can be scrolled back to this tile after later pages load; -1
            // means no position is pending.
            fragment.pendingPosition = holder.u();
            fragment.playbackPresenter.playInline(holder.inlineContainer, content, viewHolder.a_4);
            NavigationInfo navInfo = EventTracker.getInstance().navigationInfo;
            // Index of the clicked row within the fragment's row list, not the tile's position
            // inside the row; -1 if the row is not there.
            int itemIndex = fragment.rowAdapter.items.indexOf(clickedRow);
            // Reset before filling so fields from an earlier selection do not leak into this one.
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

/*
 * Refreshes the guide when a new channel list arrives. It computes per-channel diffs between the
 * current and the new list, then trims programs that ended at or before the timeline start from
 * the current channels. Finally it tells each affected ProgramAdapter which range was removed and
 * which was inserted. Visible rows are handled first through their view holders, and any channels
 * left in the diff map are reached through the channel adapter's programAdapters map. Nothing
 * happens when the current list is null.
 */
package app.epg.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.epg.EpgContentView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EpgRefreshAction implements rx.functions.Action0 {

	public final ViewportOwner.Updater adapterHolder;
	public final List<ChannelEntry> channels;

	public EpgRefreshAction(ViewportOwner.Updater owner, List<ChannelEntry> channels) {
		this.adapterHolder = owner;
		this.channels = channels;
	}

	@Override
	public final void call() {
		final ViewportOwner.Updater updater = adapterHolder;
		final List<ChannelEntry> oldChannels = updater.owner.channels;
		final List<ChannelEntry> newChannels = channels;
		if (oldChannels != null) {
			// 1) Gather diff info
			final Map<String, ChannelDiff.Change> diffs =
					ChannelDiff.compute(oldChannels, newChannels);

			// 2) Remove expired programs from old (source) channels
			Iterator<Program> iterator;
			Program iterated;
			// Trimming assumes each channel's programs are in time order, because it removes from
			// the front and stops at the first program whose end_time is past timelineStart. With
			// timelineStart 1000 and end times 900, 1000 and 1200, the first two are removed.
			for (ChannelEntry c : updater.owner.channels) {
				iterator = c.programs.iterator();
				while (iterator.hasNext()) {
					iterated = iterator.next();
					if (iterated.data.end_time > updater.owner.viewportState.timelineStart) {
						break; // stop at the first program that has not ended
					}
					iterator.remove();
				}
			}

			// 3) Notify the adapters of the visible rows
			final ViewportOwner.Holder h = updater.holder;
			// Without a viewport holder the diffs are computed and programs trimmed, but no
			// adapter is notified.
			if (h != null) {
				final EpgContentView epgContentView =
						(EpgContentView) ((GuideViewportHolder) h).guide.contentView;
				for (int i=0; i<epgContentView.getChildCount(); i++) {
					View frameLayout = epgContentView.getChildAt(i);
					ChannelRowAdapter.RowHolder rowHolder =
							(ChannelRowAdapter.RowHolder) epgContentView.getChildViewHolder(frameLayout);
					RecyclerView recyclerView = rowHolder.programList;
					ProgramAdapter adapter = (ProgramAdapter) recyclerView.getAdapter();
					String channelId = rowHolder.channel.channelId;
					// remove() takes the change out of the map so the second loop skips channels
					// already notified here. dataChanged marks the row's layout manager after its
					// adapter has been told of the change.
					ChannelDiff.Change change = diffs.remove(channelId);
					if (change != null && adapter != null) {
						adapter.notifyItemRangeRemoved(change.position, change.oldCount);
						adapter.notifyItemRangeInserted(change.position, change.newCount);
						((ChannelRow.RowLayoutManager) recyclerView.getLayoutManager()).dataChanged = true;
					}
				}
				// Notify the adapters of the remaining channels
				ChannelDiff.Change change;
				ProgramAdapter adapter;
				// These are channels whose rows are not among the current child views; a channel
				// without an entry in programAdapters gets no notification.
				for (String inserted : diffs.keySet()) {
					change = diffs.get(inserted);
					adapter = (ProgramAdapter) epgContentView.channelAdapter.programAdapters.get(inserted);
					if (adapter != null && change != null) {
						adapter.notifyItemRangeRemoved(change.position, change.oldCount);
						adapter.notifyItemRangeInserted(change.position, change.newCount);
					}
				}
			}
		}
	}
}

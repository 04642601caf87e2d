/*
 * Feeds the guide's vertical list of channel rows. setChannels builds one ProgramAdapter per
 * channel id, all sharing the content view's viewport state, and each bound row looks up its
 * adapter by id, gets its label and is realigned to the visible start.
 */
package app.epg.guide;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.featureflags.FeatureFlags;

import app.ContentDataSourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The guide grid's rows: one ChannelRow per channel entry, each with its own program adapter.
 */
public class ChannelRowAdapter extends RecyclerView.Adapter<ChannelRowAdapter.RowHolder> {
    public final EpgContentView contentView;
    public List<ChannelEntry> channels = new ArrayList<>();
    /** The program adapter of each channel id. */
    public final Map<String, ProgramAdapter> programAdapters = new HashMap<>();
    /**
     * Shared by every row's program list so program cells recycle across rows.
     */
    public final RecyclerView.RecycledViewPool programPool = new RecyclerView.RecycledViewPool();

    public ChannelRowAdapter(EpgContentView contentView) {
        this.contentView = contentView;
    }

    public void setChannels(List<ChannelEntry> channels) {
        this.channels = channels;
        // Old adapters are dropped so none remains for channels no longer listed; a duplicate
        // channel id keeps the last entry's adapter.
        programAdapters.clear();
        for (ChannelEntry entry : channels) {
            programAdapters.put(entry.channelId, new ProgramAdapter(entry, contentView.viewportState, contentView));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelRow row = (ChannelRow) LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_channel_row, parent, false);
        row.contentView = contentView;
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ChannelEntry entry = channels.get(position);
        holder.channel = entry;
        Channel channel = entry.channel;
        // The number shows only when the channel is known and the feature flag is on; otherwise
        // the label is the name alone, or the raw id when the channel is null.
        String number = channel != null && FeatureFlags.getShowChannelNumbers() ? ContentDataSourceFactory.formatChannelNumber(channel) : "";
        holder.label.setText(channel != null ? (number.isEmpty() ? channel.name : number + "  " + channel.name) : entry.channelId);
        holder.programList.setAdapter(programAdapters.get(entry.channelId));
        // Aligned at bind because a recycled row may still be scrolled to where another channel's
        // programs were.
        holder.layoutManager.align();
    }

    /**
     * A row's views: the channel label and the program list.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final RecyclerView programList;
        public final ChannelRow.RowLayoutManager layoutManager;
        public ChannelEntry channel;

        public RowHolder(ChannelRow row) {
            super(row);
            label = row.findViewById(R.id.epg_channel_label);
            programList = row.findViewById(R.id.epg_program_list);
            layoutManager = new ChannelRow.RowLayoutManager(row, programList);
            programList.setLayoutManager(layoutManager);
            // One pool for all rows, so a cell leaving one row can be reused by another.
            programList.setRecycledViewPool(programPool);
            // With no item animator, program list changes are applied at once without animated
            // moves.
            programList.setItemAnimator(null);
        }
    }
}

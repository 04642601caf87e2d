/*
 * Fetches the lineup's channels once, then pages programs through a ProgramLoader that reads those
 * channels back through ChannelSource. Each page appends its blocks to blocks and their flattened
 * rows to rows, which RowsAdapter binds. Binding the last row while no load runs posts the next
 * loadMore, so scrolling to the end drives paging. subscription holds whichever load is current:
 * first the channel fetch, then each page.
 */
package app.client.lib.feature.tv.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.ChannelHelper;
import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.remotelog.EventTracker;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The guide as a list, shown when the EPG mode is off in the general preferences: the lineup's
 * programs from the current half hour on, under the time label of their half hour ("On Now",
 * "8 PM", ...), by channel number. The next blocks load when the list's end shows.
 */
public class GuideListFragment extends Fragment implements ProgramLoader.ChannelSource {
    public static final String TAG = "GuideListFragment";

    /** The blocks shown, in order. */
    public final List<ProgramBlock> blocks = new ArrayList<>();
    /** The list's rows: the time label of each block, then its programs. */
    final List<Object> rows = new ArrayList<>();
    /**
     * Set on the list in onCreateView; it reads rows directly.
     */
    final RowsAdapter adapter = new RowsAdapter();
    /**
     * This stays empty until the channels arrive; getChannels returns it as it is then.
     */
    List<Channel> channels = new ArrayList<>();
    ProgramLoader loader;
    public Subscription subscription;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with a vertical LinearLayoutManager; no layout file is used.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EpgManager epgManager = AppManager.instance.getEpgManager();
        // Only the first channel list is taken, on the main thread, and it is cut to the lineup
        // regions.
        subscription = epgManager.getChannels().first().observeOn(AndroidSchedulers.mainThread()).subscribe(all -> {
            channels = ChannelHelper.lineupChannels(all, epgManager.epgDmaManager.getLineupRegions());
            // The loader is built only after channels is set, since it reads them through
            // getChannels.
            loader = new ProgramLoader(this);
            loadMore();
        }, this::onError);
    }

    @Override
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * This does nothing here; the list updates in loadMore instead.
     */
    @Override
    public void onDataLoaded() {
    }

    /**
     * Loads the next page of programs; a page that only adds to a block still open loads the page
     * after it, and a time window without programs ends the list.
     */
    void loadMore() {
        // toList waits for the whole page, so all its completed blocks arrive in one update. The
        // new subscription replaces the previous one in the field.
        subscription = loader.load().toList().observeOn(AndroidSchedulers.mainThread()).subscribe(loaded -> {
            for (ProgramBlock block : loaded) {
                blocks.add(block);
                // Each block's label row comes before its programs; a block with 3 programs adds 4
                // rows.
                rows.add(block.timeLabel);
                rows.addAll(block.programs);
            }
            // A full refresh also rebinds the last row, which can trigger the next load.
            adapter.notifyDataSetChanged();
            if (loaded.isEmpty() && loader.context.request.hasMore()) {
                loadMore();
            }
        }, this::onError);
    }

    private void onError(Throwable error) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "guide list not loaded: {}", error);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            // Stops whichever load is current, the channel fetch or a page.
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /** A time label, or a program: its channel number and name. */
    class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Rows can take focus, so remote keys move through the list.
            row.setFocusable(true);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A row is either a ContentData program or a String time label.
            Object row = rows.get(position);
            ((TextView) holder.itemView).setText(row instanceof ContentData
                    ? ((ContentData) row).programData.linked_channel_number + "  " + ((ContentData) row).name : (String) row);
            // subscription is never null here, because rows exist only after loadMore subscribed.
            // isUnsubscribed turns true once that load finished, so loads never overlap.
            if (position == rows.size() - 1 && subscription.isUnsubscribed()) {
                // The load is posted so it starts after this bind, not while the RecyclerView is
                // laying out, when the adapter's data must not change.
                holder.itemView.post(GuideListFragment.this::loadMore);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

/*
 * Builds a frame that stacks the leanback rows, a hidden "no data" message and a centred spinner.
 * Once the view exists, it takes the first channel list from the EPG manager and keeps only the
 * lineup channels. It then picks a starting channel and hands the channels, rowAdapter and a
 * RowListener to a ProgramRowAdapter, which fills the rows in chunks. Selecting a row near the end
 * of the loaded rows asks for the next chunk, and ChunkAppender ends the spinner through
 * dataHolder. onCreateView must run before showChannels, because showChannels reads emptyView and
 * progressView.
 */
package app.catchup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.ChannelHelper;
import app.client.connect.main.tv.cards.items.LoadingItem;
import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.player.cards.LazySpinnerPresenter;
import app.playback.resume.ProgressHost;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The catch-up screen: one row per catch-up channel of the lineup, with the channel's past
 * programs, newest first. Rows load in chunks of channels; each row pages back in time as it is
 * scrolled, and a click plays the program inline in its row.
 */
public class ChannelBrowseFragment extends RowsSupportFragment implements ProgressHost {
    /**
     * Tag of the log entry written when the channel list fails to load.
     */
    public static final String TAG = "ChannelBrowseFragment";
    /** More rows load when the selection comes this close to the last loaded row. */
    static final int ROWS_AHEAD = 3;

    /** The rows; items is a live read-only view of them. */
    public final RowsAdapter rowAdapter;
    public final CatchupRowPresenter rowPresenter = new CatchupRowPresenter();
    /**
     * Main-thread handler; onDestroyView drops everything still pending on it, so nothing posted
     * here runs after the view is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Tile position to select again once a page has loaded, or -1. */
    public int pendingPosition = -1;
    /**
     * May stay null; onDestroyView stops inline playback only when it is set.
     */
    public PlaybackPresenter playbackPresenter;
    /**
     * Gets hideProgress from ChunkAppender once a chunk of rows has been appended; by default it
     * is this fragment, which hides its own spinner.
     */
    public ProgressHost dataHolder = this;
    public View emptyView;
    /**
     * Null until onCreateView runs, which is why hideProgress checks it before hiding.
     */
    public ProgressBar progressView;
    /**
     * The default moves focus onto the empty message, so it depends on onCreateView having built
     * emptyView.
     */
    public EmptyCallback emptyCallback = () -> emptyView.requestFocus();
    /** The channel the rows start from (its chunk loads first); the first channel when null. */
    public String currentChannelId;
    /**
     * Null until showChannels finds a starting channel; the selection listener checks it, so a
     * selection made before then loads nothing.
     */
    public ProgramRowAdapter programRowAdapter;
    /**
     * The channel-list subscription, cancelled in onDestroyView so a late result cannot reach a
     * destroyed view.
     */
    Subscription subscription;

    public ChannelBrowseFragment() {
        // Made together with the fragment, so the same adapter is passed to setAdapter and later
        // to ProgramRowAdapter.
        rowAdapter = new RowsAdapter(rowPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The rows view is added first, so the empty message and spinner added after it draw above
        // it in the FrameLayout.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        TextView empty = new TextView(inflater.getContext());
        empty.setText(R.string.no_data_error);
        empty.setGravity(Gravity.CENTER);
        // Stays hidden until showChannels finds no channel to start from.
        empty.setVisibility(View.GONE);
        emptyView = empty;
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(inflater.getContext());
        // The spinner is visible from the start; hideProgress hides it after the first appended
        // chunk or when the screen turns out empty.
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rowPresenter.pageListener = ItemSelectedLogger.INSTANCE;
        setAdapter(rowAdapter);
        setOnItemViewClickedListener(new ItemClickListener(this));
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // If programRowAdapter.getCount() is 10, selecting position 7 or later (7 >= 10 - 3)
            // calls loadMore, and every further selection in that range calls it again.
            if (programRowAdapter != null && getSelectedIndex() >= programRowAdapter.getCount() - ROWS_AHEAD) {
                loadMore();
            }
        });
        EpgManager epgManager = AppManager.instance.getEpgManager();
        // first() takes only the first channel list emitted, and results come back on the main
        // thread because showChannels changes views.
        subscription = epgManager.getChannels().first().observeOn(AndroidSchedulers.mainThread())
                .subscribe(channels -> showChannels(ChannelHelper.lineupChannels(channels, epgManager.epgDmaManager.getLineupRegions())),
                        error -> {
                            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "channels not loaded: {}", error);
                            // A failed load is handled like an empty lineup, so the user sees the
                            // empty message rather than a spinner that never ends.
                            showChannels(java.util.Collections.<Channel>emptyList());
                        });
    }

    /**
     * Picks the starting channel: the one whose id equals currentChannelId, otherwise the first in
     * the list. For example, ids a, b, c with currentChannelId b start at b, and with x or null
     * they start at a. The loop does not stop at a match, so with duplicate ids the last one wins.
     */
    void showChannels(List<Channel> channels) {
        Channel current = channels.isEmpty() ? null : channels.get(0);
        for (Channel channel : channels) {
            if (channel.id.equals(currentChannelId)) {
                current = channel;
            }
        }
        // Only an empty channel list gets here, since otherwise current starts out as the first
        // channel.
        if (current == null) {
            hideProgress();
            emptyView.setVisibility(View.VISIBLE);
            // Made focusable so that the default callback's requestFocus can land on it.
            emptyView.setFocusable(true);
            emptyCallback.onEmpty();
            return;
        }
        // The current time is read once here and shared by all rows; content items get program
        // tiles and loading items get spinners.
        programRowAdapter = new ProgramRowAdapter(getContext(), channels, TimeUtils.now(), rowAdapter, current,
                new ClassPresenterSelector().addClassPresenter(ContentData.class, new ProgramTilePresenter())
                        .addClassPresenter(LoadingItem.class, new LazySpinnerPresenter(0)), new RowListener(this));
        // The first chunk loads at once; later chunks come from the selection listener.
        loadMore();
    }

    void loadMore() {
        // Needs programRowAdapter to be set. The emitted value is ignored, and the error action
        // keeps a failed chunk from raising RxJava's OnErrorNotImplementedException.
        programRowAdapter.loadMore().subscribe(NoOpAction.INSTANCE, ErrorLogger.INSTANCE);
    }

    public int getSelectedIndex() {
        return getSelectedPosition();
    }

    public RowPresenter.ViewHolder findRowViewHolder(int position) {
        return findRowViewHolderByPosition(position);
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Null when the view is destroyed before onViewCreated has subscribed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        if (playbackPresenter != null) {
            // Inline playback stops before the superclass tears down the rows view.
            playbackPresenter.stopInline();
        }
        super.onDestroyView();
    }

    /**
     * The rows of the screen; items reads them.
     */
    public static class RowsAdapter extends ArrayObjectAdapter {
        public final List<Object> items;

        public RowsAdapter(ListRowPresenter presenter) {
            super(presenter);
            items = unmodifiableList();
        }
    }

    /**
     * Plays a clicked program inline, in the container of its row, until another click or the
     * screen goes.
     */
    public interface PlaybackPresenter {
        void playInline(SimpleInlineContainer container, ContentData content, View tile);

        void stopInline();
    }

    /**
     * Told when the lineup has no catch-up channel.
     */
    public interface EmptyCallback {
        void onEmpty();
    }

    /**
     * The screen's listener of row loads.
     */
    public static class RowListener implements ProgramRowAdapter.RowLoadListener {
        /**
         * ChunkAppender reaches the fragment's dataHolder through this field to end the loading
         * progress.
         */
        public final ChannelBrowseFragment fragment;

        public RowListener(ChannelBrowseFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * A program tile: the program's name and its start time.
     */
    public static class ProgramTilePresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Focusable so that rows can select and click each tile with the remote.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setMaxLines(2);
            int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            // 200 dp wide with 8 dp padding, converted with the display density: at density 2 that
            // is 400 px with 16 px padding, and the height wraps the two lines.
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(200 * parent.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            TextView view = (TextView) viewHolder.view;
            if (item instanceof ContentData) {
                ContentData content = (ContentData) item;
                // start_time is multiplied by 1000, so it is read as seconds and formatted as
                // milliseconds; for example, 90 becomes 90000. Other items leave the text as
                // onUnbindViewHolder cleared it.
                view.setText(content.name + "\n" + TimeUtils.format("EEE h:mm a", content.programData.start_time * 1000L));
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ((TextView) viewHolder.view).setText(null);
        }
    }
}

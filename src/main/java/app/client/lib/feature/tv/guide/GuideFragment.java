/*
 * Builds the grid view in onCreateView, then wires its focus, click and menu callbacks in
 * onViewCreated and loads channels through reload. reload fetches the channel list from the
 * EpgManager, first reinitialising its loader when a refresh was asked for. showChannels filters
 * that list to the lineup, hands it to the content view and starts the ViewportOwner. The load
 * subscription and the viewport owner are released in onDestroyView. The menu fragment is kept
 * between openings and calls back into reload.
 */
package app.client.lib.feature.tv.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.ChannelHelper;
import app.ContentDataSourceFactory;
import app.client.lib.feature.core.epg.GuideContent;
import app.epg.guide.BatchManager;
import app.epg.guide.Channel;
import app.epg.guide.ChannelEntry;
import app.epg.guide.EpgManager;
import app.epg.guide.GuideViewportHolder;
import app.epg.guide.ViewportOwner;
import app.playback.ContentRequest;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The guide screen: a grid of the lineup's channels over the time line, starting at the current
 * half hour, with the focused program's title and time above it and the guide menu at the side.
 */
public class GuideFragment extends Fragment {
    public static final String TAG = "GuideFragment";

    public EpgContentView contentView;
    /** The grid, as the menu refreshes it. */
    public GuideContent content;
    public View progressView;
    public TextView programInfo;
    /** The next reload fetches the channels again instead of using the loaded ones. */
    public boolean refreshRequested;
    public EpgManager epgManager;
    public ViewportOwner viewportOwner;
    GuideMenuFragment menu;
    Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.tv_guide, container, false);
        contentView = root.findViewById(R.id.guide_content);
        // This is the same object as contentView, seen through GuideContent.
        content = contentView;
        progressView = root.findViewById(R.id.guide_progress);
        programInfo = root.findViewById(R.id.guide_program_info);
        contentView.labelWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_label_width);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        epgManager = AppManager.instance.getEpgManager();
        // epgManager must be assigned first, because the owner is built from it and from the
        // content view's viewportState.
        viewportOwner = new ViewportOwner(epgManager, contentView.viewportState);
        contentView.viewportOwner = viewportOwner;
        contentView.menuOpener = this::openMenu;
        // start_time and end_time are seconds, so they are multiplied by 1000 for milliseconds
        // (3600 gives 3600000). The text is the name, two spaces, then start and end as "h:mm a".
        contentView.focusListener = (focused, program, channelId) -> programInfo.setText(program.data.name + "  "
                + TimeUtils.format("h:mm a", program.data.start_time * 1000L) + " - "
                + TimeUtils.format("h:mm a", program.data.end_time * 1000L));
        // a clicked program plays on the main screen's player: on now its channel, before now its
        // catch-up (PlaybackPolicy)
        contentView.clickListener = program -> {
            ContentRequest request = new ContentRequest();
            request.content = ContentDataSourceFactory.fromProgram(program.data);
            // The player is looked up by tag in the parent's fragment manager, so the guide must
            // sit beside a TvPlaybackFragment added under TvPlaybackFragment.TAG.
            TvPlaybackFragment player = (TvPlaybackFragment) getParentFragmentManager().findFragmentByTag(TvPlaybackFragment.TAG);
            ((PlaybackScreen) player.screen).showPlayback(request, false);
        };
        // On the first show refreshRequested is false, so the channels already loaded are used.
        reload();
    }

    /** Loads the lineup's channels (again from the backend when refreshRequested) and shows them. */
    public void reload() {
        // Dropping the previous load means only the latest result reaches showChannels.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        progressView.setVisibility(View.VISIBLE);
        // defer delays the getChannels call until initEpgDataLoader has completed, instead of
        // calling it while the chain is built.
        Observable<List<Channel>> channels = refreshRequested
                ? epgManager.initEpgDataLoader().andThen(Observable.defer(epgManager::getChannels))
                : epgManager.getChannels();
        // The flag is cleared before the result is known, so a failed refresh is not repeated by
        // the next reload.
        refreshRequested = false;
        // Only the first list is taken, and it is delivered on the main thread to touch views. On
        // error, the progress is hidden and the grid keeps what it showed.
        subscription = channels.first().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showChannels, error -> {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "guide channels not loaded: {}", error);
            progressView.setVisibility(View.GONE);
        });
    }

    void showChannels(List<Channel> channels) {
        List<ChannelEntry> entries = new ArrayList<>();
        for (Channel channel : ChannelHelper.lineupChannels(channels, epgManager.epgDmaManager.getLineupRegions())) {
            // Each entry starts with an empty program list.
            entries.add(new ChannelEntry(channel.id, channel, new ArrayList<>()));
        }
        BatchManager batches = BatchManager.getInstance();
        long now = TimeUtils.now();
        // The owner gets the same entry list before the content view and before start, so both
        // work on one list.
        viewportOwner.channels = entries;
        // The span is timeSlotCount times batchDuration; with 8 slots of 1800 that is 14400. The
        // last argument rounds now down to a multiple of 1800: 6100 gives 5400, a half-hour start
        // when now counts seconds.
        contentView.setChannels(entries, batches.gridStart(now), batches.timeSlotCount * batches.batchDuration, now - now % 1800L);
        // This is started only after setChannels, so the viewport sees the new entries.
        viewportOwner.start(new GuideViewportHolder(this));
        progressView.setVisibility(View.GONE);
        // The grid takes focus so remote keys move through it once loading ends.
        contentView.requestFocus();
    }

    /** Shows the guide menu at the side of the grid. */
    public void openMenu() {
        // One menu for the screen, so the lineup button keeps the mode it switches to.
        if (menu == null) {
            menu = new GuideMenuFragment();
            // This must be set before commitNow, because the menu's onCreateView reads
            // epgGrid.progressView.
            menu.epgGrid = this;
        }
        // commitNow runs the transaction at once, so the menu view exists when this returns.
        getChildFragmentManager().beginTransaction().replace(R.id.guide_menu_container, menu).commitNow();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing keeps a late result from calling showChannels on a destroyed view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        viewportOwner.stop();
        super.onDestroyView();
    }
}

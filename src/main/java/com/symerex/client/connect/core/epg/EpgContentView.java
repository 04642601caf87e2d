/*
 * Shows the program guide as a RecyclerView of channel rows, each holding its own horizontal
 * program list. setChannels fixes the shared time line in viewportState and hands the rows to
 * channelAdapter; onSizeChanged turns the view's width into a pixels-per-second scale for the
 * visible span. Whenever the visible rows may have changed (after new channels, a settled scroll
 * or a focused program), publishViewport sends the on-screen channel ids and the visible times to
 * viewportOwner.viewports. Clicks go on to clickListener, and Refresher rebinds every program
 * adapter once its last rebind is stale.
 */
package com.symerex.client.connect.core.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.lib.feature.core.epg.GuideContent;
import app.epg.guide.ChannelEntry;
import app.epg.guide.ChannelRowAdapter;
import app.epg.guide.GuideScroller;
import app.epg.guide.Program;
import app.epg.guide.ProgramAdapter;
import app.epg.guide.ProgramClickHandler;
import app.epg.guide.ProgramListener;
import app.epg.guide.Viewport;
import app.epg.guide.ViewportOwner;
import app.epg.guide.ViewportState;
import app.epg.helpers.Refreshable;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide grid: a vertical list of channel rows that share one time line. The rows scroll
 * together along the time line (scroller); each change of the visible channels or times is
 * published to the viewport owner, which has the programs loaded.
 */
public class EpgContentView extends RecyclerView implements GuideContent, ProgramListener {
    public final ViewportState viewportState = new ViewportState();
    public final GuideScroller scroller = new GuideScroller(this);
    public final ChannelRowAdapter channelAdapter = new ChannelRowAdapter(this);
    public final Refresher refresher = new Refresher();
    public ViewportOwner viewportOwner;
    public String focusedChannelId;
    /** Start of the focused program, or the middle of its visible part. */
    public long focusTime;
    public FocusListener focusListener;
    public ProgramListener clickListener;
    /** The click handler of the most recently clicked program. */
    public ProgramClickHandler programClick;
    /** Width of the channel label column, in pixels. */
    public int labelWidth;
    /** Opens the guide menu; run on the menu key. */
    public Runnable menuOpener;

    public EpgContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(channelAdapter);
        // With no item animator, row changes appear at once, without move or fade animations.
        setItemAnimator(null);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Publishes once a scroll settles rather than on every scrolled pixel, so the
                // owner gets one viewport per fling.
                if (newState == SCROLL_STATE_IDLE) {
                    publishViewport();
                }
            }
        });
    }

    /** Shows the rows on a time line from timelineStart, timelineSpan seconds long. */
    public void setChannels(List<ChannelEntry> channels, long timelineStart, long timelineSpan, long visibleStart) {
        viewportState.timelineStart = timelineStart;
        viewportState.timelineSpan = timelineSpan;
        viewportState.visibleStart = visibleStart;
        channelAdapter.setChannels(channels);
        // Published later through the view's message queue rather than during this call.
        post(this::publishViewport);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs only when the width leaves room beside the labels; otherwise the old scale stays.
        // For example, a width of 1920 with labelWidth 320 and a visibleSpan of 7200 gives 1600 /
        // 7200, about 0.22 pixels per second, and every row is then rebound to the new scale.
        if (width > labelWidth) {
            viewportState.pixelsPerSecond = (width - labelWidth) / (float) viewportState.visibleSpan;
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both down and up so nothing else sees it, but the menu opens
        // only on the up event; without a menuOpener the key is handled as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && menuOpener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                menuOpener.run();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Aligns every row on screen to the visible start. */
    public void alignRows() {
        // Reaches only rows currently attached as children; rows scrolled off screen are not
        // aligned here.
        for (int i = 0; i < getChildCount(); i++) {
            ((ChannelRowAdapter.RowHolder) getChildViewHolder(getChildAt(i))).layoutManager.align();
        }
    }

    /** Applies the visible start to the program titles on screen (pinned titles). */
    public void refresh(boolean animate) {
        // For each attached row and each attached program cell in it that has a program, updates
        // that cell's recording state, animated when asked.
        for (int i = 0; i < getChildCount(); i++) {
            RecyclerView programList = ((ChannelRowAdapter.RowHolder) getChildViewHolder(getChildAt(i))).programList;
            for (int j = 0; j < programList.getChildCount(); j++) {
                ProgramAdapter.ProgramViewHolder holder = (ProgramAdapter.ProgramViewHolder) programList.getChildViewHolder(programList.getChildAt(j));
                if (holder.program != null) {
                    holder.updateRecordingState(animate);
                }
            }
        }
    }

    /** Sends the channels on screen and the visible times to the viewport owner. */
    public void publishViewport() {
        if (viewportOwner == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        List<String> ids = new ArrayList<>();
        // Skips everything when nothing is visible (first is NO_POSITION) and stops at the
        // adapter's size; for example, first 3 and last 7 over 5 channels publishes channels 3 and
        // 4.
        for (int i = Math.max(0, first); first != NO_POSITION && i <= last && i < channelAdapter.channels.size(); i++) {
            ids.add(channelAdapter.channels.get(i).channelId);
        }
        // An empty id list is still published, so the owner also learns when no row is visible.
        viewportOwner.viewports.onNext(new Viewport(ids, viewportState.visibleStart, viewportState.visibleSpan));
    }

    /** Called when a program cell gets the focus; the rows on screen may have changed. */
    public void onProgramFocused(Program program, String channelId) {
        publishViewport();
    }

    @Override
    public void onProgramClicked(Program program) {
        if (clickListener != null) {
            clickListener.onProgramClicked(program);
        }
    }

    /**
     * Told of each program cell that gets the focus.
     */
    public interface FocusListener {
        void onFocus(View view, Program program, String channelId);
    }

    /**
     * Rebinds the program cells (their recording states) when the last rebind is older than five
     * seconds.
     */
    public class Refresher implements Refreshable {
        public long lastRefresh;

        public boolean isStale() {
            // lastRefresh starts at 0, so a Refresher that never ran is stale as soon as now()
            // reaches 5.
            return TimeUtils.now() - lastRefresh >= 5L;
        }

        @Override
        public void refresh() {
            lastRefresh = TimeUtils.now();
            // Only adapters already in programAdapters are rebound.
            for (ProgramAdapter adapter : channelAdapter.programAdapters.values()) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

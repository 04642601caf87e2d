/*
 * Runs after a program in a channel row gains focus. For left or right moves, it scrolls the guide
 * by time so the program is visible with a 900-unit margin, then refreshes when titles are pinned.
 * In every case it then reports the focused program and channel to the content view, unless a
 * scroll animation is still running. For left and right moves it also records a focus time.
 */
package app.epg.guide;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.rest.data.ProgramData;

public final class ProgramFocusRunnable implements Runnable {

    public final ChannelRow.RowLayoutManager owner;
    public final ProgramAdapter.ProgramViewHolder holder;
    /**
     * Holds a focus direction, compared with View.FOCUS_LEFT and FOCUS_RIGHT, not an adapter
     * position.
     */
    public final int position;

    public ProgramFocusRunnable(ChannelRow.RowLayoutManager owner, ProgramAdapter.ProgramViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        ChannelRow.RowLayoutManager owner = this.owner;
        ProgramAdapter.ProgramViewHolder holder = this.holder;
        int position = this.position;
        Program program = holder.program;
        if (position == View.FOCUS_LEFT || position == View.FOCUS_RIGHT) {
            // scroll the guide so that the focused program comes into view
            EpgContentView contentView = owner.owner.contentView;
            ViewportState viewport = contentView.viewportState;
            long visibleStart = viewport.visibleStart;
            long visibleEnd = viewport.getVisibleEnd();
            ProgramData data = program.data;
            long endTime = data.end_time;
            long margin = 900L;
            long paddedEnd = endTime + 900L;
            adjustScroll:
            {
                // Scrolls only when the program's end plus margin passes the visible end, or its
                // start minus margin is before the visible start.
                if (paddedEnd > visibleEnd || data.start_time - 900L < visibleStart) {
                    long duration = data.duration;
                    long visibleSpan = visibleEnd - visibleStart;
                    if (duration > visibleSpan) {
                        // longer than the visible range: center the program
                        long halfDuration = duration / 2L;
                        // Centers the program on the visible midpoint. With visible 0 to 3600 and
                        // a program starting at 3000 lasting 7200, the offset is 3000 + 3600 -
                        // 1800 = 4800.
                        long offset = data.start_time + halfDuration - (visibleEnd + visibleStart) / 2L;
                        ((GuideScroller) contentView.scroller).scrollByTime(offset);
                    } else if (endTime <= visibleEnd && paddedEnd >= visibleEnd) {
                        ((GuideScroller) contentView.scroller).scrollByTime(paddedEnd - visibleEnd);
                    } else {
                        if (AppManager.instance.getAccessibility().isEnabled()) {
                            long startTime = program.data.start_time;
                            // With accessibility on, a start within one margin after the visible
                            // start scrolls back to show that margin before it, and no other case
                            // is tried.
                            if (startTime >= visibleStart && startTime - 900L <= visibleStart) {
                                ((GuideScroller) contentView.scroller).scrollByTime(startTime - 900L - visibleStart);
                                break adjustScroll;
                            }
                        }
                        ProgramData current = program.data;
                        long startTime = current.start_time;
                        boolean startsBefore = startTime < visibleStart;
                        long currentEnd = current.end_time;
                        boolean endsAfter = currentEnd > visibleEnd;
                        if (!startsBefore || !endsAfter) {
                            if (endsAfter) {
                                // A program ending after the visible range scrolls its end plus
                                // margin into view when that still fits. Otherwise its start is
                                // aligned with the visible start.
                                if (current.duration + 900L <= visibleSpan) {
                                    ((GuideScroller) contentView.scroller).scrollByTime(currentEnd + 900L - visibleEnd);
                                } else {
                                    ((GuideScroller) contentView.scroller).scrollByTime(startTime - visibleStart);
                                }
                            } else if (startsBefore) {
                                // A program starting before the visible range scrolls back to its
                                // start, with an extra margin when accessibility is on.
                                long offset = startTime - visibleStart
                                        - (!AppManager.instance.getAccessibility().isEnabled() ? 0L : margin);
                                ((GuideScroller) contentView.scroller).scrollByTime(offset);
                            }
                        }
                    }
                }
            }
            EpgContentView refreshedView = owner.owner.contentView;
            // Pinned title padding depends on the visible start, so rows are refreshed after the
            // scroll.
            if (refreshedView.viewportState.pinTitles) {
                refreshedView.refresh(false);
            }
        }

        onProgramFocusHandler(position, this.owner.owner.contentView, this.holder.itemView);
    }

    private void onProgramFocusHandler(int keyCode, EpgContentView owner, View focused) {
        GuideScroller.Animation iterator = ((GuideScroller) owner.scroller).pendingAnimation;
        // Skipped while a scroll animation is pending, so focus is not reported during scrolling.
        if (iterator == null || iterator.isFinished()) {
            ChannelRowAdapter.RowHolder viewHolder = (ChannelRowAdapter.RowHolder) owner.findContainingViewHolder(
                    this.owner.focusedView);
            if (viewHolder != null) {
                // The channel id is stored on the content view and then passed to both the focus
                // callback and the listener.
                owner.onProgramFocused(holder.program, owner.focusedChannelId = viewHolder.channel.channelId);
                owner.focusListener.onFocus(focused,
                        holder.program,
                        owner.focusedChannelId);
                if (keyCode == View.FOCUS_LEFT || keyCode ==
                        View.FOCUS_RIGHT) {
                    owner.focusTime = holder.program.data.start_time;
                    // A program starting before the visible range is timed at the middle of its
                    // visible part. With visibleStart 1000, visibleEnd 4600 and end 2000,
                    // focusTime is (1000 + 2000) / 2 = 1500.
                    if (owner.focusTime < owner.viewportState.visibleStart)
                        // Selects middle of a currently time-framed section of the program.
                        owner.focusTime =
                                (owner.viewportState.visibleStart +
                                        Math.min(owner.viewportState.getVisibleEnd(),
                                                holder.program.data.end_time))/2;
                }
            }
        }
    }
}

package app.epg.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.epg.EpgContentView;

/**
 * One row of the guide grid (layout epg_channel_row): the channel label and the channel's program
 * cells, scrolled so that the guide's visible start is at the left edge.
 */
public class ChannelRow extends LinearLayout {
    public EpgContentView contentView;

    public ChannelRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out the program cells left to right. A focus change inside the row does not scroll the
     * row; instead ProgramFocusRunnable scrolls the whole guide by time and reports the focus.
     */
    public static class RowLayoutManager extends LinearLayoutManager {
        public final ChannelRow owner;
        public final RecyclerView programList;
        /** Set when the row's programs changed; the next layout aligns the row again. */
        public boolean dataChanged;
        public View focusedView;
        int direction;

        public RowLayoutManager(ChannelRow owner, RecyclerView programList) {
            super(owner.getContext(), HORIZONTAL, false);
            this.owner = owner;
            this.programList = programList;
        }

        /** Scrolls the row so that the visible start of the guide is at its left edge. */
        public void align() {
            ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
            if (adapter == null) {
                return;
            }
            ViewportState state = owner.contentView.viewportState;
            int position = 0;
            while (position < adapter.programs.size() - 1 && adapter.programs.get(position).data.end_time <= state.visibleStart) {
                position++;
            }
            int offset = 0;
            if (position < adapter.programs.size()) {
                long cellStart = Math.max(adapter.programs.get(position).data.start_time, state.timelineStart);
                offset = state.toPixels(Math.max(0L, state.visibleStart - cellStart));
            }
            scrollToPositionWithOffset(position, -offset);
        }

        @Override
        public View onInterceptFocusSearch(View focused, int direction) {
            this.direction = direction;
            return null;
        }

        @Override
        public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof ProgramAdapter.ProgramViewHolder && ((ProgramAdapter.ProgramViewHolder) holder).program != null) {
                focusedView = child;
                owner.contentView.post(new ProgramFocusRunnable(this, (ProgramAdapter.ProgramViewHolder) holder, direction));
            }
            direction = 0;
            return true;
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            if (dataChanged) {
                dataChanged = false;
                align();
            }
        }
    }
}

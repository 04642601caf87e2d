package app.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;

import app.epg.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.outline.TextBuilder;

import java.util.ArrayList;

import w.n.h.d0_2;
import w.n.h.e0_2;
import w.n.h.h0_2;
import w.n.h.n0;
import w.n.h.t0;

/**
 * Presents a channel row as its logo, its number and a horizontal list of programs, with an inline
 * player container.
 */
public class CatchupRowPresenter extends d0_2 {
    public j0.j0.c<Integer, ChannelRow> pageListener;

    public class CatchupViewHolder extends d0_2.d {
        public final ViewGroup rowContainer;
        public final SimpleDraweeView channelThumb;
        public final TextView channelIndex;
        public final View fadeOverlay;
        public final View separator;
        public SimpleInlineContainer inlineContainer;
        // Re-evaluates row visibility whenever the row's adapter content changes
        public final e0_2.b selectedObserver = new e0_2.b() {
            @Override
            public void a() {
                CatchupViewHolder holder = CatchupViewHolder.this;
                holder.getPresenter().updateVisibility((ChannelRow) holder.d, holder);
            }
        };
        /**
         * Called when a child in the row is selected: it lets the page listener load around that
         * position and shows the fade overlay from position 2 onward.
         */
        public final h0_2 scrollListener = new h0_2() {
            @Override
            public void a(RecyclerView recyclerView, RecyclerView.a0_2 child, int position, int subPosition) {
                j0.j0.c<Integer, ChannelRow> listener = CatchupViewHolder.this.getPresenter().pageListener;
                if (listener != null) {
                    listener.a(Integer.valueOf(position), (ChannelRow) CatchupViewHolder.this.d);
                }
                // 0 and 8 are View.VISIBLE and View.GONE.
                CatchupViewHolder.this.fadeOverlay.setVisibility(position >= 2 ? 0 : 8);
            }
        };

        public CatchupViewHolder(View root, d0_2.d base, d0_2 presenter) {
            super(root, base.o, presenter);
            // Layout direction 1 is right-to-left, so the row grows from the right.
            this.o.setLayoutDirection(1);
            this.rowContainer = (ViewGroup) root.findViewById(R.id.list_row_presenter_container);
            this.channelThumb = (SimpleDraweeView) root.findViewById(R.id.channel_thumb);
            this.channelIndex = (TextView) root.findViewById(R.id.channel_index);
            this.fadeOverlay = root.findViewById(R.id.fade_overlay);
            this.separator = root.findViewById(R.id.separator);
            this.inlineContainer = new SimpleInlineContainer(root.getContext());
            ((ViewGroup) root.findViewById(R.id.inline_injection_container)).addView(this.inlineContainer.getView());
            this.inlineContainer.setNegativeTopMargin(R.dimen.tv_inline_negative_top_padding_catchup);
        }

        final CatchupRowPresenter getPresenter() {
            return CatchupRowPresenter.this;
        }
    }

    /**
     * A row with no programs is hidden and cannot take focus, so empty channels do not leave gaps
     * or trap focus.
     */
    public final void updateVisibility(ChannelRow row, CatchupViewHolder viewHolder) {
        boolean hasItems;
        int visibility = 0;
        // The decision rests on the adapter's item count, so it changes as pages arrive, through
        // the observer.
        if (row.pager.adapter.c() > 0) {
            hasItems = true;
        } else {
            hasItems = false;
        }
        if (!hasItems) {
            visibility = 8;
        }
        viewHolder.rowContainer.setVisibility(visibility);
        viewHolder.channelThumb.setVisibility(visibility);
        viewHolder.channelIndex.setVisibility(visibility);
        viewHolder.separator.setVisibility(visibility);
        viewHolder.a_4.setVisibility(visibility);
        viewHolder.a_4.setFocusable(hasItems);
    }

    @Override
    public t0.b g(ViewGroup parent) {
        ViewGroup baseGroup = (ViewGroup) TextBuilder.inflate(parent, R.layout.tv_catchup_row, parent, false);
        ViewGroup rowContainer = (ViewGroup) baseGroup.findViewById(R.id.list_row_presenter_container);
        // The base list view holder is built inside the row container and then added to it, so
        // this layout wraps the stock list row.
        d0_2.d listVH = (d0_2.d) super.g(rowContainer);
        rowContainer.addView(listVH.a_4);
        return new CatchupViewHolder(baseGroup, listVH, this);
    }

    @Override
    public void o(t0.b viewHolder, Object item) {
        super.o(viewHolder, item);
        CatchupViewHolder ccvh = (CatchupViewHolder) viewHolder;
        ChannelRow row = (ChannelRow) item;
        FrescoImage.Builder builder = new FrescoImage.Builder(ccvh.channelThumb);
        Channel channel = row.channel;
        builder.setImageData(new ImageData(channel.imageId, channel.imageVersion, "thumbnail"));
        builder.setDimensions(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        builder.aspect = FrescoImage.ImageAspect.LOGO;
        builder.load();
        // The channel number is only set when the flag is on; otherwise the TextView keeps
        // whatever text it had.
        if (FeatureFlags.getShowChannelNumbers2()) {
            ccvh.channelIndex.setText(ContentDataSourceFactory.formatChannelNumber(row.channel));
        }
        updateVisibility(row, ccvh);
        row.pager.adapter.a_4.registerObserver(ccvh.selectedObserver);
        BaseGridView baseGridView = ccvh.o;
        h0_2 listener = ccvh.scrollListener;
        GridLayoutManager layoutManager = baseGridView.f;
        // The layout manager's listener list is created lazily, so it may still be null here.
        if (layoutManager.D == null) {
            layoutManager.D = new ArrayList<>();
        }
        layoutManager.D.add(listener);
    }

    @Override
    public void u(t0.b viewHolder) {
        CatchupViewHolder ccvh = (CatchupViewHolder) viewHolder;
        ((ChannelRow) ccvh.d).pager.adapter.a_4.unregisterObserver(ccvh.selectedObserver);
        BaseGridView baseGridView = ccvh.o;
        h0_2 listener = ccvh.scrollListener;
        ArrayList<h0_2> arrayList = baseGridView.f.D;
        // The list may never have been created if this holder was not bound.
        if (arrayList != null) {
            arrayList.remove(listener);
        }
        super.u(viewHolder);
    }

    @Override
    public int z(n0 row) {
        // Fixed value 5 is returned for every row.
        return 5;
    }
}

/*
 * Presents each catch-up channel as a list row inside a custom layout that adds the channel logo,
 * an optional channel number, a fade overlay, a separator and a container that ItemClickListener
 * hands to playInline. createRowViewHolder nests the standard row view inside that layout. Binding
 * loads the logo, then registers an adapter observer and a child-selection listener; unbinding
 * removes both before the superclass unbinds. The observer hides the whole row, and makes it
 * unfocusable, whenever its pager's adapter is empty. The selection listener reports each selected
 * position with its row to pageListener and toggles the fade overlay.
 */
package app.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.text.TextBuilder;

import rx.functions.Action2;

public class CatchupRowPresenter extends ListRowPresenter {
    /**
     * Optional callback, null allowed, that receives the selected child position and the bound row
     * each time the selection moves within a row.
     */
    public Action2<Integer, ChannelRow> pageListener;

    /**
     * Row holder that reuses the grid view built by ListRowPresenter's own holder, now placed
     * inside the inflated catch-up layout.
     */
    public class CatchupViewHolder extends ListRowPresenter.ViewHolder {
        public final ViewGroup rowContainer;
        public final SimpleDraweeView channelThumb;
        public final TextView channelIndex;
        public final View fadeOverlay;
        public final View separator;
        /**
         * Created once per holder and attached to the inline injection container;
         * ItemClickListener passes it to playInline for the clicked tile.
         */
        public SimpleInlineContainer inlineContainer;
        // Re-evaluates row visibility whenever the row's adapter content changes
        public final ObjectAdapter.DataObserver selectedObserver = new ObjectAdapter.DataObserver() {
            @Override
            public void onChanged() {
                CatchupViewHolder holder = CatchupViewHolder.this;
                holder.getPresenter().updateVisibility((ChannelRow) holder.getRow(), holder);
            }
        };
        public final OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder child, int position, int subPosition) {
                // The listener is read from the presenter on every selection, so one assigned
                // after binding still takes effect.
                Action2<Integer, ChannelRow> listener = CatchupViewHolder.this.getPresenter().pageListener;
                if (listener != null) {
                    listener.call(Integer.valueOf(position), (ChannelRow) CatchupViewHolder.this.getRow());
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the overlay shows from the third item
                // on: positions 0 and 1 hide it and position 2 shows it.
                CatchupViewHolder.this.fadeOverlay.setVisibility(position >= 2 ? 0 : 8);
            }
        };

        public CatchupViewHolder(View root, ListRowPresenter.ViewHolder base, ListRowPresenter presenter) {
            // Hands over the grid view of the holder built by ListRowPresenter, so this holder
            // drives that same grid.
            super(root, base.getGridView(), presenter);
            // 1 is View.LAYOUT_DIRECTION_RTL, so the row lays out its items from right to left.
            this.getGridView().setLayoutDirection(1);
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
     * A row whose pager adapter is empty becomes GONE (8) together with all its parts and loses
     * focusability, so focus navigation skips it; any item makes it VISIBLE (0) and focusable
     * again. Called on bind and from selectedObserver on each adapter change.
     */
    public final void updateVisibility(ChannelRow row, CatchupViewHolder viewHolder) {
        boolean hasItems;
        int visibility = 0;
        if (row.pager.adapter.size() > 0) {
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
        viewHolder.view.setVisibility(visibility);
        viewHolder.view.setFocusable(hasItems);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // The catch-up layout is inflated without attaching it; the standard row view built by the
        // superclass is then added explicitly into its list_row_presenter_container.
        ViewGroup baseGroup = (ViewGroup) TextBuilder.inflate(parent, R.layout.tv_catchup_row, parent, false);
        ViewGroup rowContainer = (ViewGroup) baseGroup.findViewById(R.id.list_row_presenter_container);
        ListRowPresenter.ViewHolder listVH = (ListRowPresenter.ViewHolder) super.createRowViewHolder(rowContainer);
        rowContainer.addView(listVH.view);
        return new CatchupViewHolder(baseGroup, listVH, this);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);
        CatchupViewHolder ccvh = (CatchupViewHolder) viewHolder;
        ChannelRow row = (ChannelRow) item;
        FrescoImage.Builder builder = new FrescoImage.Builder(ccvh.channelThumb);
        Channel channel = row.channel;
        // The logo is requested as the thumbnail variant of the channel's image id and version,
        // sized from the channel-logo integer resources.
        builder.setImageData(new ImageData(channel.imageId, channel.imageVersion, "thumbnail"));
        builder.setDimensions(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        builder.aspect = FrescoImage.ImageAspect.LOGO;
        builder.load();
        if (FeatureFlags.getShowChannelNumbers()) {
            ccvh.channelIndex.setText(ContentDataSourceFactory.formatChannelNumber(row.channel));
        }
        updateVisibility(row, ccvh);
        // Each bind registers the observer and the listener once, and onUnbindRowViewHolder
        // removes both, so a recycled holder does not keep reacting to a previous row's adapter.
        row.pager.adapter.registerObserver(ccvh.selectedObserver);
        BaseGridView baseGridView = ccvh.getGridView();
        OnChildViewHolderSelectedListener listener = ccvh.scrollListener;
        baseGridView.addOnChildViewHolderSelectedListener(listener);
    }

    @Override
    public void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        CatchupViewHolder ccvh = (CatchupViewHolder) viewHolder;
        ((ChannelRow) ccvh.getRow()).pager.adapter.unregisterObserver(ccvh.selectedObserver);
        BaseGridView baseGridView = ccvh.getGridView();
        OnChildViewHolderSelectedListener listener = ccvh.scrollListener;
        baseGridView.removeOnChildViewHolderSelectedListener(listener);
        super.onUnbindRowViewHolder(viewHolder);
    }

    @Override
    public int getRecycledPoolSize(Presenter row) {
        // The shared recycled view pool keeps up to five views for each item presenter used in
        // these rows.
        return 5;
    }
}

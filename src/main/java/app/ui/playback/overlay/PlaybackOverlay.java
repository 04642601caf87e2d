/*
 * Fills the playback overlay's two vertical lists, one for content the user is subscribed to and
 * one for content that needs a subscription, from lists of content data. It also decides which
 * headings and sections are visible. Subclasses decide how each row is built by implementing
 * createItem, which bind calls once per program. The built items and adapters are kept in public
 * fields after bind. The showOverlay flag is computed during bind and controls both sections.
 */
package app.ui.playback.overlay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.FullyExpandedRecyclerView;

import app.di.providers.AppComponentImpl;
import app.epg.helpers.SearchUtils;
import app.localization.LocalizedStrings;
import app.playback.resume.CollectionUtils;
import app.ui.content.ContentItem;
import app.ui.content.ContentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PlaybackOverlay
{
    /**
     * Set only by bind when the subscribed list is non-empty; until then it stays null.
     */
    public ContentItemAdapter subscribedAdapter;
    public List<ContentItem> subscribedItems;
    /**
     * Derived in bind: true when upsell is on and unsubscribed content exists, or whenever there
     * is no subscribed content.
     */
    public boolean showOverlay;
    public ContentItemAdapter unsubscribedAdapter;
    public List<ContentItem> unsubscribedItems;

    /**
     * Looks up every overlay view once from the inflated root, so bind can work on the fields
     * directly. Each lookup casts to the expected widget type, so a layout with a different widget
     * type under one of these ids fails here.
     */
    public static class ViewHolder
    {
        public View listLayout;
        public FullyExpandedRecyclerView subscribedList;
        public TextView subscribedTitle;
        public FullyExpandedRecyclerView unsubscribedList;
        public LinearLayout unsubscribedContainer;
        public TextView unsubscribedSubtitle;
        public LinearLayout unsubscribedTitleContainer;
        public TextView unsubscribedTitle;
        public View rootView;
        public ImageButton closeButton;
        public View spinner;

        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            listLayout = rootView.findViewById(R.id.playback_overlay_list_layout);
            subscribedTitle =
                (TextView) rootView.findViewById(R.id.playback_overlay_subscribed_title);
            unsubscribedTitle =
                (TextView) rootView.findViewById(R.id.playback_overlay_unsubscribed_title);
            unsubscribedSubtitle =
                (TextView) rootView.findViewById(R.id.playback_overlay_unsubscribed_subtitle);
            unsubscribedTitleContainer =
                (LinearLayout) rootView.findViewById(R.id.options_overlay_unsubscribed_title_container);
            subscribedList =
                (FullyExpandedRecyclerView) rootView.findViewById(R.id.playback_overlay_list_subscribed);
            unsubscribedList =
                (FullyExpandedRecyclerView) rootView.findViewById(R.id.playback_overlay_list_unsubscribed);
            LinearLayout subscribedContainer =
                (LinearLayout) rootView.findViewById(R.id.subscribed_container);
            unsubscribedContainer =
                (LinearLayout) rootView.findViewById(R.id.unsubscribed_container);

            closeButton = (ImageButton) rootView.findViewById(R.id.playback_overlay_btn_close);
            spinner = rootView.findViewById(R.id.options_spinner);
        }
    }

    /**
     * The subscribed section is settled first because it can force showOverlay to true, and the
     * unsubscribed section then reads that flag. For example, with upsell off, no subscribed items
     * and one unsubscribed item, showOverlay becomes true and the unsubscribed section is shown.
     * With upsell off, one subscribed item and one unsubscribed item, the subscribed heading and
     * the unsubscribed section are both hidden, but the subscribed list still fills.
     */
    public void bind(List<ContentData> subscribedContent,
            List<ContentData> unsubscribedContent,
            ViewHolder viewHolder,
            Activity activity)
    {
        LocalizedStrings clientDictionary =
            ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getClientDictionary();
        String subscriptionRequiredSubtitle =
            clientDictionary.getFormattedString(R.string.subscription_required_subtitle);
        // The subtitle text is set on every bind, even when the unsubscribed section ends up
        // hidden.
        viewHolder.unsubscribedSubtitle.setText(subscriptionRequiredSubtitle);
        showOverlay = SearchUtils.isUpsellEnabled() && CollectionUtils.isNotEmpty(unsubscribedContent);
        // With nothing subscribed, only the unsubscribed section can be shown, so the overlay is
        // forced on and the subscribed heading and list are hidden.
        if (CollectionUtils.isEmpty(subscribedContent))
        {
            showOverlay = true;
            viewHolder.subscribedTitle.setVisibility(View.GONE);
            viewHolder.subscribedList.setVisibility(View.GONE);
        }
        else
        {
            // The subscribed heading only appears alongside the unsubscribed section, to tell the
            // two lists apart.
            viewHolder.subscribedTitle.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
            if (showOverlay)
            {
                // Appends the localized heading word to the visible title so accessibility
                // services announce it as a heading.
                String subscribedTitle = String.format("%s %s",
                    viewHolder.subscribedTitle.getText(),
                    clientDictionary.getFormattedString(R.string.accessibility_heading));
                viewHolder.subscribedTitle.setContentDescription(subscribedTitle);
            }
            viewHolder.subscribedList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));
            subscribedItems = new ArrayList<>();
            // The list of items is rebuilt on every bind, so earlier items are dropped rather than
            // merged.
            for (ContentData program : subscribedContent)
            {
                subscribedItems.add(createItem(program));
            }
            subscribedAdapter = new ContentItemAdapter<>(subscribedItems, activity);
            viewHolder.subscribedList.setAdapter(subscribedAdapter);
        }

        // unsubscribed content
        if (CollectionUtils.isEmpty(unsubscribedContent) || !showOverlay)
        {
            viewHolder.unsubscribedTitle.setVisibility(View.GONE);
            viewHolder.unsubscribedSubtitle.setVisibility(View.GONE);
            viewHolder.unsubscribedList.setVisibility(View.GONE);
            viewHolder.unsubscribedContainer.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.unsubscribedList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));
            unsubscribedItems = new ArrayList<>();
            for (ContentData program : unsubscribedContent)
            {
                unsubscribedItems.add(createItem(program));
            }
            unsubscribedAdapter = new ContentItemAdapter<>(unsubscribedItems, activity);
            viewHolder.unsubscribedList.setAdapter(unsubscribedAdapter);
            viewHolder.unsubscribedSubtitle.setVisibility(View.VISIBLE);
            // The title and subtitle are combined with the heading word into one description on
            // the container, so they are read as a single heading.
            String unsubscribedTitle = String.format("%s %s %s",
                viewHolder.unsubscribedTitle.getText(),
                viewHolder.unsubscribedSubtitle.getText(),
                clientDictionary.getFormattedString(R.string.accessibility_heading));
            viewHolder.unsubscribedTitleContainer.setContentDescription(
                unsubscribedTitle);
        }
    }

    /**
     * Called once for each program in both lists; the returned item decides how the row is bound.
     */
    public abstract ContentItem createItem(ContentData program);
}

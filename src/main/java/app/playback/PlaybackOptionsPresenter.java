/*
 * Leanback row presenter for playback option rows. createRowViewHolder inflates a padded row and
 * wraps it in a view holder that caches its child views. onBindRowViewHolder hands the item's
 * content and selected flag to a shared PlaybackOptionRowPresenter. onRowViewSelected only
 * restyles colours, text sizes, play button visibility and focus; it never rebinds content.
 */
package app.playback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import app.player.cards.ContentOptionItem;
import app.player.cards.ProgramOptionItem;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.rows.ContentRowViewHolder;
import app.rows.RowInflater;
import androidx.leanback.widget.RowPresenter;

/*
 * Presenter for the playback option rows.
 * */
public class PlaybackOptionsPresenter extends RowPresenter {
    /*
     * Binds the content of each single row.
     */
    public PlaybackOptionRowPresenter rowPresenter;


    /*
    * Public constructor which creates the presenter that binds each row
     */
    public PlaybackOptionsPresenter(PlaybackScreenHolder playbackScreenHolder, ResumeCallback session, boolean enableSubtitles) {
        // One row presenter is created per presenter and reused for every bound row, so all rows
        // share its screen holder, callback and subtitle setting.
        rowPresenter = new PlaybackOptionRowPresenter(playbackScreenHolder, session, enableSubtitles);
    }

    /*
     * Inflate the row layout and create ViewHolder for that layout
     */
    @Override
    public ViewHolder createRowViewHolder(ViewGroup parent) {
        //Inflate the row
        View view = RowInflater.inflate(parent);
        // The same dimension is applied as left and right padding, with zero top and bottom.
        // getDimension returns a float, which the int cast truncates.
        view.setPadding((int)view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0,
                (int)view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0);
        //Create the ViewHolder for that row
        return new PlaybackOptionsViewHolder(view);
    }

    @Override
    public void onBindRowViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);
        // The cast relies on the holder coming from createRowViewHolder, which here always returns
        // a PlaybackOptionsViewHolder.
        PlaybackOptionsViewHolder playbackOptionsViewHolder = (PlaybackOptionsViewHolder)viewHolder;
        //Bind the data to the ViewHolder
        ContentData contentData = ( item instanceof ContentOptionItem ) ? ((ContentOptionItem)item).content : ((ProgramOptionItem)item).content;
        boolean isRowSelected = ( item instanceof ContentOptionItem) ? ((ContentOptionItem)item).selected : ((ProgramOptionItem)item).selected;
        rowPresenter.bind(playbackOptionsViewHolder, isRowSelected, contentData);
    }

    @Override
    public void onRowViewSelected(ViewHolder viewHolder, boolean selected) {
        super.onRowViewSelected(viewHolder, selected);

        final PlaybackOptionsViewHolder holder = (PlaybackOptionsViewHolder) viewHolder;
        // Context and resources are taken from the title view, so styling uses the row view's own
        // context.
        Context context = holder.title().getContext();
        Resources resources = context.getResources();
        // The subtitle's tag is read as a Boolean watch-now-focused flag, and a missing tag counts
        // as false. A tag of any other type makes the cast throw ClassCastException.
        boolean isWatchNowButtonFocused = holder.subtitle.getTag() != null ? (Boolean) holder.subtitle.getTag() : false;

        //Set the color of the in-home button
        holder.inHomeButton.setBackgroundColor(selected ? Color.WHITE : Color.GRAY);

        // The title uses the focused-state colour only while its row is selected; otherwise it is
        // plain gray.
        int titleTextColor = selected ? androidx.core.content.ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state) : Color.GRAY;
        // The subtitle stays highlighted while the watch-now flag is set, even on an unselected
        // row.
        int subTitleTextColor =  selected || isWatchNowButtonFocused ? androidx.core.content.ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state) : Color.GRAY;

        holder.title().setTextColor(titleTextColor);
        // Selected rows switch the title, subtitle, start time and discontinuity text to the
        // zoomed dimension sizes; unselected rows use the normal sizes.
        holder.title().setTextSize(resources.getDimension(selected ? R.dimen.playback_options_row_zoom_title_text_size
                : R.dimen.playback_options_row_title_text_size));
        holder.subtitle.setTextSize(resources.getDimension(selected ? R.dimen.playback_options_row_zoom_sub_title_text_size
                : R.dimen.playback_options_row_sub_title_text_size));
        holder.subtitle.setTextColor(subTitleTextColor);

        //Show/hide the Play ImageButton
        boolean isInHomeButtonInvisible = holder.inHomeButton.getVisibility() == View.INVISIBLE;
        // The play button shows only when the row is selected and the in-home button is exactly
        // INVISIBLE. An in-home button that is VISIBLE or GONE keeps the play button hidden.
        holder.playImageButton.setVisibility(!selected || !isInHomeButtonInvisible ? View.INVISIBLE : View.VISIBLE);
        holder.startTimeText.setTextSize(resources.getDimension(selected ? R.dimen.playback_options_row_zoom_sub_title_text_size
                : R.dimen.playback_options_row_sub_title_text_size));
        holder.discontinuityText.setTextSize(resources.getDimension(selected ? R.dimen.playback_options_row_zoom_sub_title_text_size
                : R.dimen.playback_options_row_sub_title_text_size));
        // Discontinuity text follows the title's colour rule, not the subtitle's.
        holder.discontinuityText.setTextColor(titleTextColor);
        // Focus is requested and an accessibility focus event is sent only on selection.
        // Deselection does not clear focus here.
        if (selected) {
            holder.view.requestFocus();
            holder.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * ViewHolder for the Playback option row.
     */
    public static class PlaybackOptionsViewHolder extends ViewHolder implements ContentRowViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView discontinuityText;
        public TextView startTimeText;
        public ProgressBar progressBar;
        public Button inHomeButton;
        public ImageButton playImageButton;
        public ImageView assetLogo;
        public View contentLayout;
        public TextView ratingIndicator;
        public TextView qualityIndicator;

        /**
         * Child views are looked up once, at construction. Any view whose id is absent from the
         * inflated layout stays null.
         */
        public PlaybackOptionsViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.playback_option_title);
            subtitle = (TextView) view.findViewById(R.id.playback_option_subtitle);
            discontinuityText = (TextView) view.findViewById(R.id.discontinuity_recording_text);
            startTimeText = (TextView) view.findViewById(R.id.playback_option_start_time_text);
            progressBar = (ProgressBar) view.findViewById(R.id.playback_option_progressbar);
            inHomeButton = (Button) view.findViewById(R.id.playback_option_in_home);
            playImageButton = (ImageButton) view.findViewById(R.id.play_image_btn);
            view.findViewById(R.id.separator);
            assetLogo = (ImageView) view.findViewById(R.id.asset_logo);
            contentLayout = view.findViewById(R.id.content_layout);
            ratingIndicator = (TextView) view.findViewById(R.id.rating_indicator);
            qualityIndicator = (TextView) view.findViewById(R.id.quality_indicator);
        }

        /*------------------Implementation methods of ContentRowViewHolder-------------------------------*/
        @Override
        public ProgressBar getProgressBar() {
            // These getters expose the cached views through ContentRowViewHolder, so code typed
            // against that interface can fill this row without knowing its layout.
            return progressBar;
        }

        @Override
        public Button getInHomeButton() {
            return inHomeButton;
        }

        @Override
        public View getContentLayout() {
            return contentLayout;
        }

        @Override
        public TextView getSubtitle() {
            return subtitle;
        }

        @Override
        public ImageView getAssetLogo() {
            return assetLogo;
        }

        @Override
        public TextView getQualityIndicator() {
            return qualityIndicator;
        }

        @Override
        public TextView getRatingIndicator() {
            return ratingIndicator;
        }

        @Override
        public TextView getDiscontinuityText() {
            return discontinuityText;
        }

        @Override
        public TextView getStartTimeText() {
            return startTimeText;
        }

        @Override
        public TextView title() {
            return title;
        }
        /*------------------Implementation methods of ContentRowViewHolder finished here-------------------------------*/
    }
}

/*
 * Fills the upcoming-episode detail screen from a ResumeEpisodeLoader: header, an info line, a
 * recording icon, the poster, then deferred description sizing and the backdrop. The info line
 * joins a subtitle prefix, genre and rating with the next episode's upcoming time. The info view
 * is hidden when its text is empty. The poster falls back to a placeholder when neither the poster
 * nor the cached image binds.
 */
package app.ui.detail.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.epg.helpers.AuthModeHelper;
import app.metadata.TemplateFormatter;
import app.client.tv.core.ui.images.ImageHelper;
import app.ondemand.ResumeEpisodeLoader;
import app.playback.resume.CollectionUtils;

public class UpcomingDetailBinder {
    public ImageLoader imageLoader = new ImageLoader(AppManager.getContext());

    public void bindDetails(UpcomingDetailView upcomingDetailView, ResumeEpisodeLoader resumeEpisodeLoader) {
        ContentData contentData = resumeEpisodeLoader.content;
        upcomingDetailView.getHeaderView().setText(contentData.name + AuthModeHelper.getTitleSuffix(contentData));
        // The same content as above under a second name; both read resumeEpisodeLoader.content.
        ContentData infoContent = resumeEpisodeLoader.content;
        TextView infoView = upcomingDetailView.getInfoView();
        StringBuilder sb = new StringBuilder(AuthModeHelper.getSubtitlePrefix(infoContent) + TemplateFormatter.format(infoContent, "{genre} \u2022 {parental_guidance_rating}"));
        ContentData upcomingContent = resumeEpisodeLoader.nextEpisode;
        if (upcomingContent != null) {
            String upcomingTime = TokenTranslationMaps.translate("upcoming_time", upcomingContent);
            if (CollectionUtils.hasText(upcomingTime)) {
                // The bullet is added only when text already precedes it, e.g. "Drama • PG" and
                // "Tomorrow 8pm" give "Drama • PG • Tomorrow 8pm", while an upcoming time alone
                // stays bare.
                if (CollectionUtils.hasText(sb.toString())) {
                    sb.append(' ');
                    sb.append("\u2022");
                    sb.append(' ');
                }
                sb.append(upcomingTime);
            }
        }
        if (CollectionUtils.hasText(sb.toString())) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(sb.toString());
        } else {
            infoView.setVisibility(View.GONE);
        }
        String seriesId = infoContent.seriesId;
        RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
        int recordingResId;
        // A series recording takes precedence over individually scheduled episode recordings; -1
        // marks that no icon applies.
        if (recordingUtils.seriesHasRecording(seriesId, null)) {
            recordingResId = R.drawable.series_icon;
        } else if (CollectionUtils.isNotEmpty(recordingUtils.getListOfIndividuallyScheduledEpisodeRecordingsForSeries(seriesId))) {
            recordingResId = R.drawable.icon_recorded;
        } else {
            recordingResId = -1;
        }
        if (recordingResId != -1) {
            // The icon goes in the right-hand slot, with padding from a dimension resource.
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, recordingResId, 0);
            infoView.setCompoundDrawablePadding((int) infoView.getContext().getResources().getDimension(R.dimen.general_info_textview_padding));
        } else {
            // All compound drawables are cleared, so a rebind removes an icon set earlier.
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ImageView posterView = upcomingDetailView.getPosterView();
        // Short-circuit order: nothing loads if the poster already has an image; otherwise the
        // poster image, then the cached image, then the placeholder.
        if (!this.imageLoader.hasImage(posterView) && !this.imageLoader.bindPosterImage(posterView, contentData) && !this.imageLoader.bindCachedImage(posterView, contentData)) {
            this.imageLoader.loadPlaceholder(upcomingDetailView.getPlaceholderImage(), contentData);
        }
        new TextLayoutFitter().fitTextToLayout(upcomingDetailView, contentData);
        ImageView backdropImage = upcomingDetailView.getBackdropImage();
        ImageHelper.loadImage(ImageHelper.getImageSource(resumeEpisodeLoader.content, resumeEpisodeLoader.backdrop), backdropImage);
    }
}

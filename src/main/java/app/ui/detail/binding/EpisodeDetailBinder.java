/*
 * Fills an episode detail screen from a ContentDetailItem: header, genre line, season-episode
 * title, poster, watch progress on non-TV devices, then the description sizing and the backdrop.
 * The poster is tried in order from a direct image URL, the cached image and the poster image. The
 * last resort is a series fetch on an io thread, whose result ImageBindAction binds on the main
 * thread. ImageLoadErrorLogger logs a failed fetch. Nothing is bound when the item has no content.
 */
package app.ui.detail.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.ContentDataSourceFactory;
import app.epg.helpers.AuthModeHelper;
import app.client.tv.core.ui.images.ImageHelper;
import app.ondemand.ContentDetailItem;
import app.playback.resume.CollectionUtils;

import rx.schedulers.Schedulers;

public class EpisodeDetailBinder {
    /**
     * Shared with ImageLoadErrorLogger, which logs series fetch failures under this tag.
     */
    public static final String TAG = "d";
    /**
     * Shared with ImageBindAction, which binds through this loader once the series fetch returns.
     */
    public ImageLoader imageLoader = new ImageLoader(AppManager.getContext());

    public void bindDetails(EpisodeDetailView episodeDetailView, ContentDetailItem contentDetailItem) {
        ContentData contentData = contentDetailItem.content;
        if (contentData != null) {
            episodeDetailView.getHeaderView().setText(contentData.getHeaderTitle() + AuthModeHelper.getTitleSuffix(contentData));
            TextView genreView = episodeDetailView.getGenreView();
            TextView titleView = episodeDetailView.getTitleView();
            // The genre line comes from a token template; the last argument is false here, while
            // MovieDetailBinder passes true.
            ContentDataSourceFactory.setFormattedText(genreView, contentData, new StringBuilder().append("{genre} \u2022 {parental_guidance_rating}"), false);
            String seasonEpisode = TokenTranslationMaps.translate("season_and_episode", contentData);
            String episodeTitle = TokenTranslationMaps.translate("title", contentData);
            StringBuilder sb = new StringBuilder();
            // Example: season_and_episode "S1 E2" with title "Pilot" gives "S1 E2 - Pilot"; with
            // no title text the result is "S1 E2 - ".
            if (CollectionUtils.hasText(seasonEpisode)) {
                sb.append(seasonEpisode);
                sb.append(" - ");
            }
            if (CollectionUtils.hasText(episodeTitle)) {
                sb.append(episodeTitle);
            }
            // The title is set whether or not the episode title has text, so no earlier text stays.
            titleView.setText(sb.toString());
            // A program without program data blanks both lines, overriding the text just set.
            if (contentData.type == ContentData.Type.PROGRAM && contentData.programData == null) {
                genreView.setText("");
                titleView.setText("");
            }
            ImageView posterView = episodeDetailView.getPosterView();
            // The poster is bound only while the view shows no image yet, so a rebind keeps an
            // existing poster.
            if (!this.imageLoader.hasImage(posterView)) {
                // The overlay is hidden before any poster load starts, which also lets
                // ImageBindAction bind later; a null overlay is skipped.
                ViewGroup overlayGroup = episodeDetailView.getOverlayGroup();
                if (overlayGroup != null) {
                    overlayGroup.setVisibility(View.GONE);
                }
                if (contentData.hasImageUrl()) {
                    ImageHelper.loadUrl(contentData.getImageUrl(), (SimpleDraweeView) posterView);
                } else if (!this.imageLoader.bindCachedImage(posterView, contentData) && !this.imageLoader.bindPosterImage(posterView, contentData)) {
                    AppManager.instance.getAppServices().fetchSeries(contentData.seriesId).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ImageBindAction(this, overlayGroup, posterView), ImageLoadErrorLogger.INSTANCE);
                }
            }
            if (!AppManager.isTvDevice()) {
                ProgressBar progressBar = episodeDetailView.getProgressBar();
                int[] watchProgress = AuthModeHelper.getWatchProgress(contentData);
                int watchedSeconds = watchProgress[0];
                int lengthSeconds = watchProgress[1];
                // Progress shows only when some seconds are watched and AuthModeHelper does not
                // ask to hide it; example: 300 of 1800 seconds gives a bar one sixth full.
                if (watchedSeconds <= 0 || AuthModeHelper.shouldHideProgress()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(lengthSeconds);
                    progressBar.setProgress(watchedSeconds);
                }
            }
            // Description sizing is deferred to the container's next pre-draw pass, so it runs
            // after everything above is set.
            new TextLayoutFitter().fitTextToLayout(episodeDetailView, contentData);
            ImageView backdropImage = episodeDetailView.getBackdropImage();
            ImageHelper.loadImage(ImageHelper.getImageSource(contentDetailItem.content, contentDetailItem.backdrop), backdropImage);
        }
    }
}

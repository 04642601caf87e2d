/*
 * Fills a movie detail screen from a MovieDetailItem: header with title suffix, a year, genre,
 * rating and duration line, the poster, watch progress on non-TV devices, then deferred
 * description sizing and the backdrop. When no poster source works, a placeholder image loads
 * instead of a series fetch.
 */
package app.ui.detail.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import app.ContentDataSourceFactory;
import app.epg.helpers.AuthModeHelper;
import app.client.tv.core.ui.images.ImageHelper;
import app.ondemand.MovieDetailItem;

public class MovieDetailBinder {
    public ImageLoader imageLoader = new ImageLoader(AppManager.getContext());

    public void bindDetails(MovieDetailView movieDetailView, MovieDetailItem movieDetailItem) {
        ContentData contentData = movieDetailItem.content;
        movieDetailView.getHeaderView().setText(contentData.name + AuthModeHelper.getTitleSuffix(contentData));
        ContentDataSourceFactory.setFormattedText(movieDetailView.getGenreView(), contentData, new StringBuilder().append("{year} \u2022 {genre} \u2022 {parental_guidance_rating} \u2022 {duration} "), true);
        ImageView posterView = movieDetailView.getPosterView();
        // Skipped when the poster already shows an image; the rating container is hidden before
        // any load.
        if (!this.imageLoader.hasImage(posterView)) {
            ViewGroup ratingContainer = movieDetailView.getRatingContainer();
            if (ratingContainer != null) {
                ratingContainer.setVisibility(View.GONE);
            }
            if (contentData.hasImageUrl()) {
                ImageHelper.loadUrl(contentData.getImageUrl(), (SimpleDraweeView) posterView);
            } else if (!this.imageLoader.bindPosterImage(posterView, contentData) && !this.imageLoader.bindCachedImage(posterView, contentData)) {
                this.imageLoader.loadPlaceholder(movieDetailView.getPlaceholderImage(), contentData);
            }
        }
        if (!AppManager.isTvDevice()) {
            ProgressBar progressBar = movieDetailView.getProgressBar();
            int[] watchProgress = AuthModeHelper.getWatchProgress(contentData);
            int watchedSeconds = watchProgress[0];
            int lengthSeconds = watchProgress[1];
            // Unlike the episode screen, this ignores the hide setting, so progress shows whenever
            // any seconds are watched, e.g. 600 of 6000 seconds fills a tenth.
            if (watchedSeconds > 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(lengthSeconds);
                progressBar.setProgress(watchedSeconds);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        new TextLayoutFitter().fitTextToLayout(movieDetailView, contentData);
        ImageView backdropImage = movieDetailView.getBackdropImage();
        ImageHelper.loadImage(ImageHelper.getImageSource(movieDetailItem.content, movieDetailItem.backdrop), backdropImage);
    }
}

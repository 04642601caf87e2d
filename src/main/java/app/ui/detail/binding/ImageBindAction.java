/*
 * Receives the series batch fetched by EpisodeDetailBinder and binds the first item's image to the
 * poster view on the observing thread. The cached image is tried before the poster image.
 */
package app.ui.detail.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.services.ContentBatch;
import app.playback.resume.CollectionUtils;

public final class ImageBindAction implements rx.functions.Action1 {
    public final ViewGroup containerView;
    public final EpisodeDetailBinder detailBinder;
    public final ImageView posterView;

    public ImageBindAction(EpisodeDetailBinder episodeDetailBinder, ViewGroup viewGroup, ImageView imageView) {
        this.detailBinder = episodeDetailBinder;
        this.containerView = viewGroup;
        this.posterView = imageView;
    }

    @Override
    public final void call(Object obj) {
        // The cast holds only when the fetch emits a ContentBatch; any other type throws
        // ClassCastException.
        ContentBatch contentBatch = (ContentBatch) obj;
        // A null container counts as hidden, so binding still goes ahead.
        boolean containerVisible = this.containerView != null && this.containerView.getVisibility() == View.VISIBLE;
        // Only bind the series landscape image while the overlay container is not shown
        if (CollectionUtils.isNotEmpty(contentBatch.items) && !containerVisible) {
            // Only the first item of the batch is used; any later items are ignored.
            ContentData contentData = contentBatch.items.get(0);
            if (!this.detailBinder.imageLoader.bindCachedImage(this.posterView, contentData)) {
                this.detailBinder.imageLoader.bindPosterImage(this.posterView, contentData);
            }
        }
    }
}

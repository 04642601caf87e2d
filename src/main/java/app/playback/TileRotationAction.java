/*
 * Picks a tile from the list by the timer tick and fades the view in to that tile's image, so an
 * interval source turns this into an endless carousel.
 */
package app.playback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * Shows the next marketing tile on each timer tick, from the first again after the last.
 */
public final class TileRotationAction implements rx.functions.Action1<Long> {
    public final MarketingTileLoader loader;
    public final List tiles;
    public final SimpleDraweeView view;

    public TileRotationAction(MarketingTileLoader loader, List tiles, SimpleDraweeView view) {
        this.loader = loader;
        this.tiles = tiles;
        this.view = view;
    }

    @Override
    public void call(Long tick) {
        // The index is the tick modulo the list size, so with 3 tiles, ticks 0 to 4 show tiles 0,
        // 1, 2, 0, 1; the list must not be empty.
        ContentData tile = (ContentData) tiles.get((int) (tick % tiles.size()));
        // A null tile or a tile without an image URL skips this tick and leaves the previous image
        // on screen.
        if (tile != null && tile.imageUrl != null) {
            view.startAnimation(loader.fadeInAnimation);
            view.setImageURI(android.net.Uri.parse(tile.imageUrl));
        }
    }
}

package app.playback;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Expands one Tiles response into a stream of its tile_items, so each item can be mapped
 * separately.
 */
public final class TileItemsExtractor implements Func1 {
    public static final TileItemsExtractor instance = new TileItemsExtractor();

    @Override
    public Object call(Object event) {
        return Observable.from(((AggregatorTileListResponse.Tiles) event).tile_items);
    }
}

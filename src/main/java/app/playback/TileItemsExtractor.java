/*
 * A stateless flatMap function, used through one shared instance. It turns an aggregator tiles
 * response into an observable that emits each of its tile items in list order.
 */
package app.playback;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;

import rx.Observable;
import rx.functions.Func1;

public final class TileItemsExtractor implements Func1<AggregatorTileListResponse.Tiles, Observable<Tile>> {
    public static final TileItemsExtractor instance = new TileItemsExtractor();

    @Override
    public Observable<Tile> call(AggregatorTileListResponse.Tiles event) {
        return Observable.from(event.tile_items);
    }
}

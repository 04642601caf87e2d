/*
 * Turns a marketing tile list response into a stream of its tiles for MarketingDataSource, and
 * marks that source as having no further pages.
 */
package app.datasource;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import app.playback.resume.CollectionUtils;

import rx.Observable;

import rx.functions.Func1;

public final class MarketingTilesMapper implements Func1<AggregatorTileListResponse.Tiles, Observable<Tile>> {

    public final MarketingDataSource owner;
    
    public MarketingTilesMapper(MarketingDataSource owner) {
        this.owner = owner;
    }
    
    @Override
    public Observable<Tile> call(AggregatorTileListResponse.Tiles tiles) {
        MarketingDataSource source = owner;
        Observable<Tile> observable;
        // hasMore is cleared before the empty check, so it is false on both the success and the
        // error path.
        source.hasMore = false;
        if (CollectionUtils.isNotEmpty(tiles.tile_items)) {
            observable = Observable.from(tiles.tile_items);
        } else {
            // An empty tile list is reported as a data error carrying a localized no-data message,
            // so subscribers get onError instead of an empty completion.
            observable = Observable.error(new SimpleException(ErrorType.DATA_ERROR, source.marketingApi.getFormattedString(R.string.no_data_error)));
        }
        return observable;
    }

}

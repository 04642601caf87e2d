/*
 * Function applied through flatMap to a tile list response. It turns an empty response into a data
 * error, renames each tile with a localized string when one exists, and then emits the tiles one
 * by one.
 */
package app.lorsanix;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import app.localization.LocalizedStrings;
import app.playback.resume.CollectionUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

public final class LocalizeTiles implements Func1<AggregatorTileListResponse, Observable<Tiles>> {
    public final RemoteLorsanixSource repository;

    public LocalizeTiles(RemoteLorsanixSource source) {
        this.repository = source;
    }

    @Override
    public Observable<Tiles> call(AggregatorTileListResponse response) {
        // A null or empty tile list becomes an error carrying the localized no-data message
        // instead of an empty stream.
        if (CollectionUtils.isEmpty(response.tiles)) {
            return Observable.error(new SimpleException(ErrorType.DATA_ERROR, LocalizedStrings.getInstance().getFormattedString(R.string.no_data_error)));
        }

        List<Tiles> tiles = response.tiles;
        String prefix = "aggregator_";
        for (Tiles tile : tiles) {
            String originalName = tile.tile_name;
            // The key is aggregator_ plus the lower-cased name with every non-alphanumeric
            // character replaced by an underscore, e.g. My Shows! becomes aggregator_my_shows_.
            String locKey = prefix + originalName.toLowerCase().replaceAll("[^A-Za-z0-9]", "_");
            // The tile is renamed in place, and the original name is kept when no localized string
            // exists for the key.
            tile.tile_name = LocalizedStrings.getInstance().lookupStringOrDefault(locKey, originalName);
        }

        return Observable.from(response.tiles);
    }
}

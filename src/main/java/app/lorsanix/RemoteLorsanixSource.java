/*
 * Tile source that sends lorsanix API requests carrying the stored setting; single-tile requests
 * also pass the current auth mode. All three list methods go through fetchTileList, which adds
 * default request parameters, fetches with the default cache time and expands the response into
 * localized tiles via LocalizeTiles.
 */
package app.lorsanix;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles;
import com.symerex.client.rest.MobiRestConnector;

import app.epg.helpers.AuthModeHelper;
import app.epg.helpers.RequestParams;

import rx.Observable;

/**
 * Tile source that passes the configured setting to every lorsanix request.
 */
public class RemoteLorsanixSource implements TileRepositoryApi {

    public AggregatorAPI api;
    public String setting;

    public RemoteLorsanixSource(AggregatorAPI api, String setting) {
        this.api = api;
        this.setting = setting;
    }

    @Override
    public Observable<Tiles> getTile(String tileQuery) {
        return api.getLorsanixTile(tileQuery, setting, AuthModeHelper.getAuthMode());
    }

    @Override
    public Observable<Tiles> getTileList(String section) {
        // getTileList and fetchTileListV2 behave identically, each starting from fresh
        // RequestParams; only fetchTileListPaged uses caller parameters.
        return fetchTileList(section, new RequestParams());
    }

    @Override
    public Observable<Tiles> fetchTileListPaged(String section, RequestParams params) {
        return fetchTileList(section, params);
    }

    @Override
    public Observable<Tiles> fetchTileListV2(String section) {
        return fetchTileList(section, new RequestParams());
    }

    public Observable<Tiles> fetchTileList(String section, RequestParams params) {
        // This must run before params.build() so the default parameters are included in every list
        // request.
        AggregatorRepository.TileRequestParams.addDefaultParams(params);
        return api.getLorsanixTileListV2(MobiRestConnector.CACHE_TIME_DEFAULT, section, setting, params.build())
                  .flatMap(new LocalizeTiles(this));
    }


}

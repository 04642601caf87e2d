/*
 * Tile repository that picks its backing source once, at construction, and forwards all four calls
 * to it. When the lorsanix config flag resolves to true, calls go to a RemoteLorsanixSource built
 * with the configured setting, or with the context's default string when that setting is blank.
 * Otherwise they go to an AggregatorRepository on the same API.
 */
package app.lorsanix;

import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles;

import app.config.ConfigResolver;
import app.epg.helpers.RequestParams;
import app.playback.resume.CollectionUtils;

import rx.Observable;

public class LorsanixRepository implements TileRepositoryApi {

    public final RemoteLorsanixSource lorsanix;
    public TileRepositoryApi delegate;

    public LorsanixRepository(Context context, AggregatorAPI api) {
        // Boolean.TRUE.equals treats a null or false flag as disabled.
        boolean promoEnabled = Boolean.TRUE.equals(ConfigResolver.resolveFlag(R.string.pref_config_lorsanix));
        String setting = ConfigResolver.resolveSetting(R.string.pref_lorsanix_setting);
        if(CollectionUtils.isBlank(setting)) {
            setting = context.getString(R.string.pref_lorsanix_default);
        }

        // Built even when disabled, so the lorsanix field is never null.
        lorsanix = new RemoteLorsanixSource(api, setting);

        // The delegate field is public and not final, so assigning it later changes where every
        // forwarded call goes.
        if(promoEnabled) {
            delegate = lorsanix;
        } else {
            delegate = new AggregatorRepository(api);
        }
    }

    @Override
    public Observable<Tiles> getTile(String tileQuery) {
        return delegate.getTile(tileQuery);
    }

    @Override
    public Observable<Tiles> getTileList(String section) {
        return delegate.getTileList(section);
    }

    @Override
    public Observable<Tiles> fetchTileListPaged(String section, RequestParams params) {
        return delegate.fetchTileListPaged(section, params);
    }

    @Override
    public Observable<Tiles> fetchTileListV2(String section) {
        return delegate.fetchTileListV2(section);
    }
}

/*
 * Looks server tiles up through AppManager.component's tile repository on each call; the store
 * holds no state, so every instance behaves the same.
 */
package app.urls.store;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;

import rx.Observable;

/**
 * App-wide store of the server settings; one instance per graph.
 */
public final class SettingsStore {
    public SettingsStore() {
    }

    /**
     * The tile (with its items) that the server settings keep under the id, such as
     * "marketing-tiles", from the graph's tile repository.
     */
    public Observable<AggregatorTileListResponse.Tiles> getTiles(String tileId) {
        return AppManager.component.getTileRepositoryApi().getTile(tileId);
    }
}

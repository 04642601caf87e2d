/*
 * Loads the marketing tiles from the settings store as one unpaged list of content items.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.ContentDataSourceFactory;
import app.di.providers.AppComponentImpl;
import app.localization.LocalizedStrings;

import rx.Observable;

public class MarketingDataSource extends ContentDataSource {
    
    /**
     * Used only by MarketingTilesMapper, to build the no-data error message.
     */
    public final LocalizedStrings marketingApi;

    public MarketingDataSource(LocalizedStrings strings) {
        super(Type.MARKETING, null);
        marketingApi = strings;
    }
    
    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public Observable<ContentData> load(Object ref) {
        // MarketingTilesMapper clears hasMore and errors on an empty tile list; each remaining
        // tile is then converted to content.
        return ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getSettingsStore().getTiles("marketing-tiles")
                .flatMap(new MarketingTilesMapper(this)).map(ContentDataSourceFactory::marketingToContent);
    }
    
}

/*
 * Loads a single on-demand item by id and emits it as content through VodResultMapper. The id is
 * wrapped in a one-element list, fetched from the on-demand API, converted to content and
 * collected into one batch for the mapper.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;
import app.services.AppServices;
import app.services.ContentBatch;
import app.services.ContentBatchMapper;
import app.text.TextBuilder;

import rx.Observable;

import java.util.ArrayList;

public class VodDataSource extends ContentDataSource {

    public VodDataSource() {
        super(Type.VOD, String.class);
    }
    
    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public Observable load(Object o1) {
        // The argument must be a String id; any other type throws ClassCastException here.
        String vodId = (String) o1;
        ArrayList<String> list = new ArrayList<>();
        list.add(vodId);
        
        AppServices services = AppManager.instance.getAppServices();
        Observable<ContentBatch> batch;
        if (CollectionUtils.isEmpty(list)) {
            batch = TextBuilder.error("Inventory ids list is empty!");
        } else {
            String ids = CollectionUtils.joinIds(list);
            // toList gathers every converted item before the batch is built, so the mapper
            // receives them all in one call.
            batch = services.guideApi.getOnDemand(ids)
                    .flatMap(ContentBatchMapper.INSTANCE)
                    .map(ContentDataSourceFactory::onDemandToContent)
                    .toList()
                    .map(ContentBatch::new);
        }
        return batch.flatMap(new VodResultMapper(this));
    }
    
}

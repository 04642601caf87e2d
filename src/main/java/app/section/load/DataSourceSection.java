/*
 * Section whose content comes from one ContentDataSource queried with sourceArg. load() builds one
 * shared pipeline: AuthCheckedLoader decides at subscription time whether to query, toList
 * collects the emissions, and DataSourceItemsSetter stores them in items.
 */
package app.section.load;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.text.TextBuilder;

import rx.Observable;
import rx.Completable;

import java.util.List;

public class DataSourceSection implements SectionLoader {
    public static final String TAG = DataSourceSection.class.getSimpleName();
    public Observable<List<ContentData>> cachedLoad;
    public final ContentDataSource<?> dataSource;
    public List<ContentData> items;
    public String sectionId;
    public String templateId;
    public Object sourceArg;
    public String title;

    public DataSourceSection(ContentDataSource<?> contentDataSource, Object sourceArg) {
        this.dataSource = contentDataSource;
        this.sourceArg = sourceArg;
    }

    @Override
    public Completable load() {
        if (this.cachedLoad == null) {
            // cache() subscribes upstream only for the first subscriber and replays the outcome,
            // including an error, so later load() calls neither query again nor recheck login.
            this.cachedLoad = Observable.defer(new AuthCheckedLoader(this)).toList().doOnNext(new DataSourceItemsSetter(this)).cache();
        }
        return this.cachedLoad.toCompletable();
    }

    @Override
    public String toString() {
        return TextBuilder.start("Data Source = ").append(this.dataSource.getClass().getSimpleName()).toString();
    }
}

/*
 * Abstract base that turns a subclass's fetchModules stream into the module stream and list this
 * package consumes. loadModules subscribes the fetch on the io scheduler and passes each item
 * through ModuleEmitLogger, which drops nulls and logs emissions. load collects that stream, with
 * no queries, into one list.
 */
package app.aggregator.sections;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.content.model.ContentModule;
import app.remotelog.EventTracker;

import rx.Observable;
import rx.Single;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Loads raw content data from a source as content modules
 */
public abstract class ModuleLoader implements ModuleSource, Loadable<List<ContentModule>>{
    /**
     * Log tag shared with ModuleEmitLogger; its value is SectionLoader's class name.
     */
    public static final String TAG = SectionLoader.class.getName();
    public final EventTracker logger = EventTracker.getInstance();

    public ModuleLoader() {
        new ArrayList<>();
    }

    @Override
    public Single<List<ContentModule>> load() {
        // toList emits once even for an empty stream, so load yields an empty list rather than
        // failing.
        return loadModules().toList()
                            .toSingle();
    }

    public abstract Observable<ContentModule> fetchModules(String...queries);

    @Override
    public Observable<ContentModule> loadModules(String...queries) {
        logger.log(TAG, EventConstants.LogLevel.DEBUG, "Loading Modules...");
        return fetchModules(queries)
            .subscribeOn(Schedulers.io())
            .filter(new ModuleEmitLogger(this))
        ;
    }
}

/*
 * Builds the Movies tab's rows: for each section key it resolves a data source, loads it and emits
 * one module with the items it loaded and a title from the matching string resource. Sections load
 * strictly one after another, so the rows come out in array order.
 */
package app.home;

import android.content.Context;

import com.infinitylink.tv.platform.R;

import app.aggregator.sections.ModuleSource;
import app.content.ContentSourceHolder;
import app.content.model.ContentModule;
import app.section.load.DataSourceSection;
import app.source.resolver.DataSourceResolver;

import rx.Observable;

/**
 * The Movies tab: the movie sections, a row each in the home screen's kind: the movies on now,
 * those recommended to the profile and the user's recorded movies; an item opens its details. A
 * section the app has no source for shows no row.
 */
public class MoviesFragment extends HomeFragment {
    /**
     * SECTIONS and TITLES are parallel arrays read by the same index, so an entry added to one
     * needs one at the same place in the other, or a row gets the wrong title or the lookup goes
     * out of range.
     */
    private static final String[] SECTIONS = {"movies_on_now", "recommended_movies", "recently_recorded_movies"};
    private static final int[] TITLES = {R.string.movies_on_now, R.string.recommended_movies, R.string.recently_recorded_movies};

    @Override
    public ModuleSource createModuleSource(Context context) {
        // The query argument is not read; every subscription walks indexes 0 to 2, and concatMap
        // waits for each section to finish before it starts the next.
        return queries -> Observable.range(0, SECTIONS.length).concatMap(index -> {
            // Resolution happens inside the lambda, once per subscription, so a source that
            // appears later is picked up on the next load.
            ContentSourceHolder source = new DataSourceResolver().resolveSection(SECTIONS[index], null);
            if (source == null) {
                return Observable.empty();
            }
            DataSourceSection section = new DataSourceSection(source.dataSource, source.payload);
            String title = context.getString(TITLES[index]);
            // fromCallable reads section.items only after load completes, so the module carries
            // the loaded items; a failed load ends the whole stream with that error.
            return section.load().andThen(Observable.fromCallable(() -> new ContentModule(title, null, null, section.items, null)));
        });
    }
}

/*
 * Builds the DVR tab's single row from the "recently_recorded" section and reloads it when the
 * page asks for a refresh. The section object is made once per module source and loaded again on
 * each subscription, and refresh acts only while the inherited subscription is held, which
 * onDestroyView ends.
 */
package app.home;

import android.content.Context;

import com.infinitylink.tv.platform.R;

import app.aggregator.sections.ModuleSource;
import app.client.connect.main.tv.pages.recording.RecordingPage;
import app.content.ContentSourceHolder;
import app.content.model.ContentModule;
import app.epg.helpers.Refreshable;
import app.section.load.DataSourceSection;
import app.source.resolver.DataSourceResolver;

import rx.Observable;

/**
 * The DVR tab: the user's recordings, recorded or recording now and newest first (the
 * recently recorded section), in a row of the home screen's kind; an item opens its details.
 * The recordings are read again when the tab shows again (back from a recording's details) and
 * when the page is reloaded.
 */
public class RecordingsFragment extends HomeFragment implements RecordingPage, Refreshable {

    @Override
    public ModuleSource createModuleSource(Context context) {
        // Resolved once, when the module source is made, not per subscription; every later load
        // reuses this data source and payload.
        ContentSourceHolder recorded = new DataSourceResolver().resolveSection("recently_recorded", null);
        DataSourceSection section = new DataSourceSection(recorded.dataSource, recorded.payload);
        String title = context.getString(R.string.menu_dvr);
        // The title is read now, and the module is built only after load completes, so it holds
        // the items that load just put in section.items.
        return queries -> section.load().andThen(Observable.fromCallable(() -> new ContentModule(title, null, null, section.items, null)));
    }

    @Override
    public void onDestroyView() {
        // The load is dropped and the field cleared before the parent tears the view down, so a
        // refresh arriving after that finds null and starts nothing.
        subscription.unsubscribe();
        subscription = null;
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // a tab under a recording's details reads them when it shows again
        if (subscription != null) {
            // The running load is dropped first so its results stop arriving once the new one
            // starts.
            subscription.unsubscribe();
            loadModules();
        }
    }
}

package app.datasource;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;

import rx.Observable;

import rx.functions.Func1;

import java.util.List;

/**
 * Sets whether there are more pages and passes the recordings on to the recording manager.
 */
public final class RecordingListMapper implements Func1<List<Recording>, Observable<?>> {

    public final RecordingPager owner;
    
    public RecordingListMapper(RecordingPager owner) {
        this.owner = owner;
    }
    
    @Override
    public Observable<?> call(List<Recording> recordings) {
        RecordingPager source = owner;
        // The flag is taken from the pager before the episode fetch, so it reflects the page just
        // received.
        source.hasMore = source.pages.hasMore();
        return RecordingManager.INSTANCE.fetchEpisodeRecordingsWithSeries(recordings);
    }

}

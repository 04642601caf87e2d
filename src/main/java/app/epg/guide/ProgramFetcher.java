/*
 * A deferred lookup: each call first asks the database, and only on a miss queries the guide API
 * for that channel and time. The API's hits are flattened, kept where HasProgramFilter accepts
 * them, mapped to their programs and filtered again on start_time <= time < end_time, the same
 * half-open rule the stored lookup uses.
 */
package app.epg.guide;

import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import app.datasource.HasProgramFilter;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Single;
import rx.functions.Func0;

/**
 * The program airing on a channel at a time (seconds): the stored copy when there is one,
 * otherwise the guide API's. Fails with NoSuchElementException when the channel airs nothing then.
 */
public final class ProgramFetcher implements Func0<Single<ProgramData>> {
    public final EpgManager owner;
    public final String channelId;
    public final long time;
    public final boolean log;

    public ProgramFetcher(EpgManager owner, String channelId, long time, boolean log) {
        this.owner = owner;
        this.channelId = channelId;
        this.time = time;
        this.log = log;
    }

    @Override
    public Single<ProgramData> call() {
        // The cast ties this fetcher to GreenDaoEpgDatabase; any other EpgDatabase throws
        // ClassCastException here. log only decides whether the stored lookup is logged.
        ProgramData stored = ((GreenDaoEpgDatabase) owner.database).getProgramAt(channelId, time, log);
        if (stored != null) {
            // A stored hit ends the call here; no request is made.
            return Single.just(stored);
        }
        Map<String, String> query = new HashMap<>();
        query.put("ref_types", "program");
        query.put("channel_id", channelId);
        // Query values are strings, so the time in seconds goes as its decimal text.
        query.put("start_time", Long.toString(time));
        query.put("timeslice", "1");
        return owner.guideApi.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, query)
                .flatMap((SearchDetailsResponse response) -> Observable.from(response.hits))
                .filter(HasProgramFilter.INSTANCE)
                .map((SearchHitDetails hit) -> hit.result.program)
                .filter(program -> program.start_time <= time && time < program.end_time)
                .first().toSingle();
    }
}

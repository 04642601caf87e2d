package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import app.comparators.EpisodeComparator;
import app.comparators.SeasonFirstComparator;
import app.playback.resume.CollectionUtils;
import app.section.load.SectionLoader;
import app.content.navigator.NavigatorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Class for managing recording items by season
 */
public class RecordingSeasons implements SectionLoader, EpisodeRepository {
    public static final String TAG = "y1";

    public String accountId;
    public RecordingManager recordingManager;
    public RecordingUtils recordingUtils;

    // map containing recordings based on season since those are what are highest level in the UI
    public Map<String, List<ContentData>> seasonsByKey;
    public boolean loaded = false;

    public List<ContentData> allRecordings;

    /**
     * Both collections start empty, so summaries and lookups made before loading return nothing
     * instead of failing on null.
     */
    public RecordingSeasons(String accountId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
        this.accountId = accountId;
        this.recordingManager = recordingManager;
        this.recordingUtils = recordingUtils;

        this.seasonsByKey = new HashMap<>();
        this.allRecordings = new ArrayList<>();
    }

    /**
     * Filters the recordings down to just the season requested in the key parameter.
     *
     * @param key filter
     * @return the season data containing only the desired recordings
     */
    @Override
    public Single<SeasonData> findEpisodes(String key) {
        Single content;

        // Once loaded, the season is served straight from memory. Otherwise the recordings are
        // fetched and then filtered down to this season.
        if (loaded) {
            List<ContentData> value = getSeasonRecordings(key);
            content = Single.just(value);

        } else {
            content = Observable.defer(new RecordingFilterTask(this))
                    .filter(new SeasonNumberFilter(key))
                    .toList()
                    .toSingle();
        }

        // Both branches yield one list, which is wrapped into a single SeasonData.
        return content.map((Func1<List, SeasonData>) SeasonData::new);
    }

    /**
     * Builds a summary for every season that has recordings.
     *
     * @return the list of season summaries
     */
    @Override
    public List<NavigatorItem> getEpisodeList() {
        List<NavigatorItem> summaries = new ArrayList<>();

        // Seasons whose list is empty are skipped, so each summary counts at least one recording.
        for (String key : seasonsByKey.keySet()) {
            List<ContentData> value = getSeasonRecordings(key);

            if (CollectionUtils.hasItems(value)) {
                NavigatorItem summary = new NavigatorItem(key, value.size(), true);
                summaries.add(summary);
            }
        }

        return summaries;
    }

    @Override
    public String getTitle() {
        // Sorting happens on a fresh list on each call, so the stored map is never reordered.
        List<NavigatorItem> summaries = getEpisodeList();
        Collections.sort(summaries, new SeasonFirstComparator());

        // When there are no summaries the key stays an empty string, never null.
        String key = "";

        if (CollectionUtils.hasItems(summaries)) {
            key = summaries.get(0).name;
        }

        return key;
    }


    /**
     * Wraps the held recordings into season data, loading them first if needed.
     *
     * @return the season data
     */
    @Override
    public Single<SeasonData> getLatestEpisodes() {
        // The array operation reads the held recordings only when subscribed, so chaining it after
        // load sees the loaded data.
        Single recordings = Single.fromCallable(new SeasonArrayOperation(this));

        if (!loaded) {
            // The load runs first and the season array is emitted only after it completes.
            recordings = load().andThen(recordings);
        }

        return recordings.map((Func1<List, SeasonData>) SeasonData::new);
    }

    public final void addSeason(String season) {
        // Blank seasons are ignored, and an existing season keeps its list, so repeat calls never
        // drop recordings.
        if (!CollectionUtils.isBlank(season)) {
            if (!seasonsByKey.containsKey(season)) {
                List<ContentData> recordings = new ArrayList<>();

                seasonsByKey.put(season, recordings);
            }
        }
    }

    /**
     * Gets a list of all the recordings associated with a given season.
     *
     * @param key season to collect the recordings for
     * @return sorted copy of the recordings in that season
     */
    public final List<ContentData> getSeasonRecordings(String key) {
        // The result is a new list, so sorting it leaves the stored season order untouched. An
        // unknown key gives an empty list.
        List<ContentData> content = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(seasonsByKey.get(key))) {
            content.addAll(seasonsByKey.get(key));
            Collections.sort(content, new EpisodeComparator());
        }

        return content;
    }

    @Override
    public Completable load() {
        return Completable.defer(new RecordingLoader(this));
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("Seasons: ");

        StringBuilder keys = new StringBuilder();
        for (String key : seasonsByKey.keySet()) {
            keys.append("S:").append(key);
        }

        s.append(keys.toString());

        return s.toString();
    }
}

/*
 * Writes one fetched recordings response into the recording storage and keeps the manager's quota
 * type in step with it. The individual recordings always replace their stored copies, and the
 * list's sync time is stamped. The series rules are written only when the handler was built to ask
 * for them. A present usage summary is saved, and a quota type that has moved is set on the
 * manager before the change is published.
 */
package app.client.connect.main.core.recording;

import com.symerex.client.connect.core.recording.QuotaChangeType;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.RecordingUsageSummary;
import com.symerex.client.rest.data.RecordingsResponse;

import app.recording.loader.QuotaChange;
import app.recording.storage.RecordingStorage;
import app.util.TimeUtils;

import rx.functions.Action1;

/**
 * Stores a fetched list of recordings: the individual recordings, the series recording rules when
 * they were asked for, and the usage summary. When the quota type that the summary gives differs
 * from the known one, the change is published on the recording manager's quota stream.
 */
public final class RecordingsResponseHandler implements Action1<RecordingsResponse> {

    /**
     * Must match whether the request asked for series rules; otherwise an absent list would be
     * written over the stored rules.
     */
    private final boolean fetchRecentSeries;

    public RecordingsResponseHandler(boolean fetchRecentSeries) {
        this.fetchRecentSeries = fetchRecentSeries;
    }

    @Override
    public void call(RecordingsResponse response) {
        RecordingManager manager = RecordingManager.INSTANCE;
        RecordingStorage storage = manager.getRecordingStorage();
        // One timestamp serves both sync marks, so a single response leaves them equal.
        long now = TimeUtils.now();
        storage.insertRecordings(response.recording);
        storage.setLastRecordingsSync(now);
        if (fetchRecentSeries) {
            // The storage's insertSeriesRecordings clears all stored rules first, so this replaces
            // the whole set.
            storage.insertSeriesRecordings(response.series_recording);
        }
        RecordingUsageSummary summary = response.recording_usage_summary;
        // Without a summary, the stored summary, its sync time and the quota type all stay as they
        // were.
        if (summary != null) {
            storage.saveUsageSummary(summary);
            storage.setLastUsageSync(now);
            QuotaType previous = manager.getQuotaType();
            QuotaType current = manager.computeQuotaType(summary);
            if (current != previous) {
                // Set before publishing, so a subscriber that reads the manager's quota type sees
                // the new value.
                manager.setQuotaType(current);
                // Enum order ranks the quota types. For example, previous ordinal 2 and current
                // ordinal 1 gives DOWNGRADE; any rise gives UPGRADE.
                QuotaChangeType changeType = current.ordinal() < previous.ordinal()
                        ? QuotaChangeType.DOWNGRADE : QuotaChangeType.UPGRADE;
                manager.getQuotaChangePublisher().onNext(new QuotaChange(current, changeType, true));
            }
        }
    }
}

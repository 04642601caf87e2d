/*
 * Implements RecordingStorage with two tiers. Individual recordings live in an ObjectBox box that
 * is opened lazily under the app's files directory, and lookups go by exact, case-sensitive string
 * matches on a single property. Series rules, scheduled episodes per series, the usage summary and
 * both sync times live only in memory. put keeps one stored row per server id. The series-rule and
 * episode methods work together: removing rules also deletes their future scheduled recordings
 * from the box, and updateSeriesEpisodes trims a series' episodes to its rules' channels. clearAll
 * empties every tier and zeroes the sync times.
 */
package app.client.connect.main.core.recording.storage

import android.content.Context
import app.client.connect.main.core.recording.query.RecordingQueryObservable
import app.recording.storage.RecordingStorage
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.MyObjectBox
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The recording storage of the app. Individual recordings are kept in ObjectBox, so that the
 * recording manager can query them by category and time; series recording rules, scheduled
 * episodes and the usage summary are kept in memory for the session. The database is opened in
 * the app's files folder on first use.
 */
class RecordingDatabase(private val context: Context) : RecordingStorage {

    companion object {
        /**
         * Counts the queries built on the recordings; the recording manager bumps it before each.
         */
        @JvmStatic
        var changeCount: Long = 0L
    }

    /**
     * The stored recordings found by a query, as a stream; see RecordingQueryObservable.
     */
    class QueryObservable(query: Query<Recording>, streamId: Long) : RecordingQueryObservable<Recording>(streamId,
            OnSubscribe<List<Recording>> { subscriber ->
                try {
                    // The query runs on each subscription, so each subscriber sees the rows as
                    // they are at that moment.
                    val found = query.find()
                    // A subscriber that left during the query is sent nothing. A failure, however,
                    // still reaches onError.
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(found)
                        subscriber.onCompleted()
                    }
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            })

    private val store: BoxStore by lazy {
        // Built on first access to the store or the box, so the database is not opened until a
        // recording is read or written.
        MyObjectBox.builder().directory(File(context.filesDir, "recordings")).build()
    }

    val box: Box<Recording> by lazy { store.boxFor(Recording::class.java) }

    /**
     * Keyed by the rule's own id, not by its series id; several rules can share one series.
     */
    private val seriesRecordings = ConcurrentHashMap<String, SeriesRecording>()
    /**
     * Keyed by series id, and each list holds that series' scheduled episodes.
     */
    private val scheduledEpisodes = ConcurrentHashMap<String, List<ScheduledEpisode>>()

    @Volatile
    private var usageSummary: RecordingUsageSummary? = null

    @Volatile
    var lastRecordingsSync = 0L
        private set

    @Volatile
    var lastUsageSync = 0L
        private set

    private fun find(property: io.objectbox.Property<Recording>, value: String?): List<Recording> {
        // A null value finds nothing rather than matching rows whose property is null.
        if (value == null) return emptyList()
        val query = box.query().equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
        try {
            return query.find()
        } finally {
            // Queries hold native resources, so each one is closed once its results have been
            // read.
            query.close()
        }
    }

    /**
     * Stores the recording under its server id: a stored recording with the same id is replaced.
     */
    @Synchronized
    private fun put(rec: Recording) {
        val stored = find(Recording_.id, rec.id)
        // Reusing the stored row's ObjectBox id makes put overwrite that row; an id of 0 makes
        // ObjectBox add a new row. For example, if three rows carry id "r1", this recording takes
        // the first row's ObjectBox id, the other two are removed, and one row remains.
        rec.objectBoxId = stored.firstOrNull()?.objectBoxId ?: 0L
        if (stored.size > 1) box.remove(stored.drop(1))
        box.put(rec)
    }

    @Synchronized
    override fun insertRecordings(recs: Collection<Recording>) {
        // One transaction covers the whole batch, so all of its writes commit together.
        store.runInTx { recs.forEach { put(it) } }
    }

    override fun updateRecordings(recs: Collection<Recording>) {
        insertRecordings(recs)
    }

    /**
     * When several rows match, the first row found is returned.
     */
    override fun getRecording(recId: String?): Recording? = find(Recording_.id, recId).firstOrNull()

    override fun getRecordingBySharedRef(sharedRef: String?): Recording? = find(Recording_.shared_ref_id, sharedRef).firstOrNull()

    override fun getRecordingByProgram(programId: String?): Recording? = find(Recording_.program_id, programId).firstOrNull()

    /**
     * Rows without a server id are left out of the result.
     */
    override fun getRecordingIdsForSeries(seriesId: String?): List<String> = find(Recording_.series_id, seriesId).mapNotNull { it.id }

    override fun setLastRecordingsSync(timestamp: Long) {
        lastRecordingsSync = timestamp
    }

    override fun updateRecording(rec: Recording) {
        put(rec)
    }

    override fun clearRecordings() {
        // Only the box is emptied; series rules, episodes and the summary are untouched.
        box.removeAll()
    }

    @Synchronized
    override fun deleteRecording(rec: Recording) {
        // Removes every row that carries the recording's server id, not only the instance passed
        // in.
        box.remove(find(Recording_.id, rec.id))
    }

    override fun insertSeriesRecordings(updated: Collection<SeriesRecording>) {
        synchronized(seriesRecordings) {
            // Clearing and refilling under one lock replaces the whole set as a unit.
            seriesRecordings.clear()
            updated.forEach { insertSeriesRecording(it) }
        }
    }

    override fun clearSeriesRecordings() {
        seriesRecordings.clear()
    }

    override fun deleteSeriesRecordings(seriesId: String) {
        // Drops every rule of the series across all channels, but leaves stored recordings in
        // place, unlike removeSeriesRecordings.
        seriesRecordings.values.removeAll { it.series_id == seriesId }
    }

    override fun getSeriesRecording(seriesRecordingId: String?): SeriesRecording? =
            seriesRecordingId?.let { seriesRecordings[it] }

    override fun getSeriesRecordingIds(seriesId: String?): List<String> =
            seriesRecordings.values.filter { it.series_id == seriesId }.map { it.id }

    override fun getScheduledEpisodeBySharedRef(sharedRef: String?): ScheduledEpisode? =
            scheduledEpisodes.values.flatten().firstOrNull { it.shared_ref_id == sharedRef }

    /**
     * Returns a copy, so later changes to the map do not show in the result.
     */
    override fun getAllSeriesRecordings(): Collection<SeriesRecording> = ArrayList(seriesRecordings.values)

    override fun updateSeriesRecording(seriesRecording: SeriesRecording) {
        insertSeriesRecording(seriesRecording)
    }

    override fun getSeriesRecordingsBySharedRef(sharedRef: String?): List<SeriesRecording> =
            seriesRecordings.values.filter { it.shared_ref_id == sharedRef }

    /**
     * Never returns null; with no saved summary, a new empty RecordingUsageSummary is returned.
     */
    override fun getUsageSummary(): RecordingUsageSummary = usageSummary ?: RecordingUsageSummary()

    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) {
        usageSummary = recordingUsageSummary
    }

    override fun clearUsageSummary() {
        usageSummary = null
    }

    override fun getScheduledEpisodeByProgram(programId: String?): ScheduledEpisode? =
            scheduledEpisodes.values.flatten().firstOrNull { it.program_id == programId }

    override fun insertSeriesRecording(newRecording: SeriesRecording) {
        // A rule without an id is dropped without being stored.
        newRecording.id?.let { seriesRecordings[it] = newRecording }
    }

    override fun getSeriesRecordingGroup(seriesId: String?): List<String> =
            seriesRecordings.values.filter { it.series_id == seriesId }.mapNotNull { it.channel_id }.distinct()

    override fun getRecordingsBySeriesAndChannels(seriesId: String, channelIds: List<String>): List<Recording> =
            find(Recording_.series_id, seriesId).filter { channelIds.contains(it.channel_id) }

    override fun setLastUsageSync(timestamp: Long) {
        lastUsageSync = timestamp
    }

    override fun updateSeriesPrograms(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
        // For each listed series, the stored list is replaced by the programs of that series. A
        // listed series with no matching program gets an empty list.
        seriesIds.forEach { seriesId ->
            scheduledEpisodes[seriesId] = programs.filter { it.series_id == seriesId }
        }
    }

    override fun updateSeriesEpisodes(seriesId: String?) {
        if (seriesId == null) return
        val rules = seriesRecordings.values.filter { it.series_id == seriesId }
        val episodes = scheduledEpisodes[seriesId] ?: return
        // A rule across all channels keeps every episode.
        if (rules.any { it.is_series_across_all_channels }) return
        val channelIds = rules.map { it.channel_id }.toSet()
        // For example, rules on channels A and B with episodes on A, B and C keep only the A and B
        // episodes. With no rules at all, the channel set is empty and every episode is removed.
        scheduledEpisodes[seriesId] = episodes.filter { channelIds.contains(it.channel_id) }
    }

    override fun removeSeriesRecordings(seriesRecordingIds: List<String>) {
        // Ids that are not stored are skipped. For each rule actually removed, the stored
        // recordings of its series are deleted when RecordingUtils calls them scheduled and future
        // and their channel matches the rule's channel. A rule with no channel matches recordings
        // on every channel.
        seriesRecordingIds.mapNotNull { seriesRecordings.remove(it) }.forEach { rule ->
            box.remove(find(Recording_.series_id, rule.series_id).filter {
                RecordingUtils.isScheduled(it) && RecordingUtils.isFutureRecording(it)
                        && (rule.channel_id == null || rule.channel_id == it.channel_id)
            })
        }
    }

    override fun getRecordingIdsBySharedRef(sharedRef: String?): List<String> =
            find(Recording_.shared_ref_id, sharedRef).mapNotNull { it.id }

    override fun clearAll() {
        clearRecordings()
        clearSeriesRecordings()
        scheduledEpisodes.clear()
        clearUsageSummary()
        // A zero sync time marks the data as never fetched.
        lastRecordingsSync = 0L
        lastUsageSync = 0L
    }
}

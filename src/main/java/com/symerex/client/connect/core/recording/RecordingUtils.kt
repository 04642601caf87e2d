/*
 * Stateless helpers that classify recordings and programs by their status strings and by their
 * times against the current clock, and that look up stored recordings through RecordingManager.
 * Lookups by shared ref, series or program first fetch ids from RecordingManager, then resolve
 * each id into a Recording or SeriesRecording and drop ids that resolve to nothing. Status checks
 * compare recording_status with "scheduled", "ongoing", "completed", "partial" and
 * "discontinuity", some ignoring case and some not. Several checks pair a status with a time
 * window, so a scheduled recording whose slot has passed counts as complete. Channel checks go
 * through epgDmaManager's current-lineup test, and the catchup and content-loading helpers return
 * Rx Single or Observable values.
 */
package com.symerex.client.connect.core.recording

import app.ContentDataSourceFactory
import app.AppModels
import com.symerex.client.util.ServerClock
import app.remotelog.EventTracker
import app.datasource.SharedRefRequest
import app.ondemand.RecordingStartComparator
import app.lib.core.connect.util.MobiUtil
import app.util.TimeUtils

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.vending.VendingManager

import java.util.Collections
import java.util.LinkedList

import kotlin.math.max
import kotlin.math.min

import rx.Observable
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

object RecordingUtils {

    /**
     * Tag passed to EventTracker when CatchupProgramFetcher cannot fetch a catchup program.
     */
    const val TAG = "RecordingUtils"

    /**
     * Read from the app config on each access; nothing here caches the value.
     */
    val recordingDelaySec: Int
        get() = AppModels.getConfig().getInt("recording_delay_sec")

    /**
     * A channel becomes its current program, and a shared ref with no loaded assets is loaded
     * through the shared-ref details source. Any other content is passed through unchanged with
     * Single.just.
     */
    fun getCurrentProgramForContent(contentData: ContentData): Single<ContentData> {
        return when {
            contentData.type == ContentData.Type.CHANNEL -> {
                // fromCallable defers the EPG lookup until subscription, so it runs on whatever
                // scheduler the caller subscribes on, not when this Single is built.
                Single.fromCallable { AppManager.instance.getEpgManager().getCurrentProgram(contentData.id) }.map { program ->
                    ContentDataSourceFactory.fromProgram(program)
                }
            }
            "shared_ref" == contentData.refType && MobiUtil.isEmptyList(contentData.sharedRefAssets) -> {
                // The factory result is cast to ContentDataSource<*>; any other type fails here
                // with ClassCastException.
                val query = SharedRefRequest(contentData.id)
                (ContentDataSourceFactory.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS) as ContentDataSource<*>).load(query).toSingle()
            }
            else -> Single.just(contentData)
        }
    }

    /**
     * Exact, case-sensitive match on "scheduled", unlike isScheduled, which ignores case. It is
     * used only by getNextScheduledRecordingStartEndTime.
     */
    private fun isScheduledAndInFuture(recording: Recording): Boolean {
        return recording.recording_status == "scheduled" && isFutureRecording(recording)
    }

    /**
     * Both bounds are inclusive: with start 100 and end 200, current times of 100 and 200 both
     * count as airing.
     */
    fun isProgramAiringNow(program: ProgramData): Boolean {
        val startTime = program.start_time
        val endTime = program.end_time
        val currentTime = TimeUtils.getCurrentTime()
        return startTime <= currentTime && endTime >= currentTime
    }

    /**
     * The same inclusive window as isProgramAiringNow, applied to the scheduled start_time and
     * end_time, not to recording_start_time and recording_end_time.
     */
    fun isRecordingAiringNow(recording: Recording): Boolean {
        val startTime = recording.start_time
        val endTime = recording.end_time
        val currentTime = TimeUtils.getCurrentTime()
        return startTime <= currentTime && endTime >= currentTime
    }

    /**
     * Keeps program-type shared-ref assets that carry program data and start after now, sorted by
     * start_time ascending. Null sharedRefAssets gives an empty list.
     */
    fun getFutureProgramData(contentData: ContentData): List<ProgramData> {
        val scheduledPrograms = arrayListOf<ProgramData>()
        contentData.sharedRefAssets?.filter {
            it.refType == "program" && it.programData != null
        }?.forEach {
            it.programData?.let {
                // Strictly greater, so a program starting exactly now is left out, matching
                // isFutureProgram.
                if (it.start_time > TimeUtils.getCurrentTime()) {
                    scheduledPrograms.add(it)
                }
            }
        }

        return scheduledPrograms.sortedBy(ProgramData::start_time)
    }

    /**
     * Ids with no stored recording are dropped by mapNotNull, so the result can be shorter than
     * the id list.
     */
    fun getRecordingsForSharedRef(sharedRefId: String): List<Recording> {
        if (MobiUtil.isEmptyString(sharedRefId)) {
            return emptyList()
        }

        val recordingIds = RecordingManager.getRecordingIdsBySharedRef(sharedRefId)
        return if (MobiUtil.isEmptyList(recordingIds)) emptyList() else recordingIds?.mapNotNull(RecordingUtils::getRecordingById)?.toList() ?: emptyList()
    }

    /**
     * Resolves ids the same way as getRecordingsForSharedRef, but takes them from
     * recordingStorage's per-series index.
     */
    fun getRecordingsForSeries(seriesId: String): List<Recording> {
        if (MobiUtil.isEmptyString(seriesId)) {
            return emptyList()
        }

        val recordingIds = RecordingManager.recordingStorage.getRecordingIdsForSeries(seriesId)
        return if (MobiUtil.isEmptyList(recordingIds)) emptyList() else recordingIds?.mapNotNull(RecordingUtils::getRecordingById)?.toList() ?: emptyList()
    }

    /**
     * Returns the series-level SeriesRecording entries, not episode recordings; ids that do not
     * resolve are dropped.
     */
    fun getSeriesRecordings(seriesId: String): List<SeriesRecording> {
        if (MobiUtil.isEmptyString(seriesId)) {
            return emptyList()
        }

        val recordingIds = RecordingManager.getSeriesRecordingIds(seriesId)
        return if (MobiUtil.isEmptyList(recordingIds)) emptyList() else recordingIds?.mapNotNull(RecordingManager::getSeriesRecording)?.toList() ?: emptyList()
    }

    fun hasSeriesRecording(seriesId: String?): Boolean {
        return seriesHasRecording(seriesId)
    }

    /**
     * Strictly after now. A recording starting this instant is therefore not future and, through
     * the inclusive window, counts as airing.
     */
    fun isFutureRecording(recording: Recording) = recording.start_time > TimeUtils.getCurrentTime()

    /**
     * With no channelId, any stored series-recording id is enough for true. With a channelId, a
     * resolvable series recording must sit on that exact channel, and that channel must pass the
     * lineup check. Example: ids [a, b], with a on channel X outside the lineup and b on Y inside
     * it: X gives false and Y gives true.
     */
    fun seriesHasRecording(seriesId: String? = null, channelId: String? = null): Boolean {
        if (seriesId.isNullOrEmpty()) {
            return false
        }
        // A null id list and an empty one both give false.
        val seriesRecordingIds = RecordingManager.getSeriesRecordingIds(seriesId) ?: return false
        if (seriesRecordingIds.isEmpty()) {
            return false
        }
        if (channelId == null) {
            // checkIpLocation runs only on this channel-less path, just before returning true; the
            // per-channel loop below does not call it.
            AppManager.appComponent.epgDmaManager.checkIpLocation()
            return true
        }
        val sz = seriesRecordingIds.size
        for (i in 0 until sz) {
            // Ids that no longer resolve to a series recording are skipped rather than ending the
            // search.
            val seriesRecording = RecordingManager.getSeriesRecording(seriesRecordingIds[i]) ?: continue
            val recordingChannelId = seriesRecording.channel_id
            if (recordingChannelId != null && AppManager.appComponent.epgDmaManager.shouldConsiderChannelForCurrentLineup(recordingChannelId, AppManager.appComponent.epgManager)) {
                if (channelId == null || seriesRecording.channel_id == channelId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks run in this order: null, the program's recording flag, the channel's presence in the
     * current lineup, then time. A program with a stored recording passes the time test even after
     * it has aired; otherwise it must be future or airing now.
     */
    fun isRecordable(programData: ProgramData?): Boolean {
        if (programData == null) {
            return false
        }
        if (!programData.is_recording_enabled) {
            return false
        }

        if (!AppManager.appComponent.epgDmaManager.shouldConsiderChannelForCurrentLineup(programData.channel_id, AppManager.appComponent.epgManager)) {
            return false
        }

        // Runs only after the lineup check has passed, and runs whether or not the time checks
        // below succeed.
        AppManager.appComponent.epgDmaManager.checkIpLocation()

        // Example: a program that ended an hour ago with no stored recording is rejected here,
        // while the same program with a stored recording continues.
        if (!hasRecording(programData) && !isFutureProgram(programData) && !isProgramAiringNow(programData)) {
            return false
        }

        // a program that is already airing needs more than 300 left before its end
        if (isProgramAiringNow(programData) && programData.end_time - TimeUtils.getCurrentTime() <= 300) {
            // Example: with end_time 1000, the program is rejected at a current time of 700 (300
            // left) and accepted at 699 (301 left).
            return false
        }

        return true
    }

    /**
     * The same strict comparison as isFutureRecording, applied to the program's start_time.
     */
    fun isFutureProgram(programData: ProgramData) = programData.start_time > TimeUtils.getCurrentTime()

    /**
     * "Complete" follows isRecordingComplete's broad rules, so finished scheduled episodes are
     * included alongside completed and ongoing ones.
     */
    fun getCompletedOrOngoingRecordings(seriesId: String): List<Recording> {
        return getRecordingsForSeries(seriesId).filter(this::isCompletedOrOngoing).toList()
    }

    fun isCompletedOrOngoing(recording: Recording): Boolean {
        return isRecordingComplete(recording) || isOngoing(recording)
    }

    /**
     * Given start_time <= end_time, this is true only once the current time is past end_time.
     */
    fun isFinished(recording: Recording): Boolean {
        return !isFutureRecording(recording) && !isRecordingAiringNow(recording)
    }

    /**
     * A recording still marked "scheduled" counts as ongoing while the current time lies inside
     * its window. The "ongoing" status is matched ignoring case.
     */
    fun isOngoing(recording: Recording): Boolean {
        return recording.recording_status.equals("ongoing", ignoreCase = true) ||
                isScheduled(recording) && isRecordingAiringNow(recording)
    }

    // completed or ongoing recording that started at the program start (and, if completed, reached its end)
    fun isFullyRecorded(recording: Recording): Boolean {
        val completed = "completed".equals(recording.recording_status, ignoreCase = true)
        val ongoing = "ongoing".equals(recording.recording_status, ignoreCase = true)
        // Exact equality: a completed recording that began one unit after start_time is not fully
        // recorded.
        val startsAtProgramStart = recording.recording_start_time == recording.start_time
        // Example: for a program from 100 to 200, completed recordings ending at 200 or 210
        // qualify and one ending at 190 does not. An ongoing recording is never checked against
        // the end.
        val reachesProgramEnd = recording.recording_end_time >= recording.end_time
        return (completed && startsAtProgramStart && reachesProgramEnd) || (ongoing && startsAtProgramStart)
    }

    /**
     * An expiry_time of 0 means no expiry. Otherwise the recording stays valid up to and including
     * the expiry instant.
     */
    fun isNotExpired(recording: Recording): Boolean {
        val expiryTime = recording.expiry_time
        return expiryTime == 0L || expiryTime >= TimeUtils.getCurrentTime()
    }

    fun isScheduled(recording: Recording): Boolean {
        return recording.recording_status.equals("scheduled", ignoreCase = true)
    }

    /**
     * Requires a recording start, a rec_uid, a backend or regular channel id, and a media id. Only
     * a status of exactly "ongoing" may have a zero recording end.
     */
    fun isWellFormedRecording(recording: Recording): Boolean {
        return recording.recording_start_time != 0L &&
                (recording.recording_end_time != 0L || "ongoing" == recording.recording_status) &&
                MobiUtil.hasText(recording.rec_uid) &&
                (MobiUtil.hasText(recording.backend_channel_id) || MobiUtil.hasText(recording.channel_id)) &&
                MobiUtil.hasText(recording.media_id)
    }


    /**
     * The current time is read once, so every episode is compared with the same instant. Status
     * must match "scheduled" exactly, and the start must be strictly in the future.
     */
    fun getListOfIndividuallyScheduledEpisodeRecordingsForSeries(seriesId: String): List<Recording> {
        val allRecordings = getRecordingsForSeries(seriesId)
        if (MobiUtil.isEmptyList(allRecordings)) {
            return emptyList()
        }
        // Read after the empty check, so an empty series returns without reading the clock.
        val currentTime = TimeUtils.getCurrentTime()
        return allRecordings.asSequence()
                .filter { "scheduled" == it.recording_status }
                .filter { it.start_time > currentTime }
                .toList()
    }

    /**
     * Series-like types take the profile id from the first series recording of
     * contentData.seriesId. An empty or unknown id falls back to the admin profile. The local
     * named profileId holds the resolved Profile, not an id.
     */
    fun getRecordingProfileNickName(contentData: ContentData): String {
        val profileId = when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> contentData.recording.profile_id
            ContentData.Type.SHARED_REF, ContentData.Type.SERIES, ContentData.Type.SERIES_RECORDING -> contentData.seriesId.run(RecordingUtils::getFirstSeriesRecording)?.profile_id ?: ""
            else -> ""
        }.let { profile_id ->
            var profile: Profile? = null
            if (MobiUtil.hasText(profile_id)) {
                profile = ProfileManager.getInstance().getProfile(profile_id)
            }
            if (profile == null) {
                // An admin profile must exist at this point; the !! throws NullPointerException
                // otherwise.
                profile = ProfileManager.getInstance().adminProfile!!
            }
            profile
        }
        return profileId.userNickName
    }


    // program lies in the future and its series has a series recording on the program's channel
    fun isScheduledSeriesProgram(programData: ProgramData) =
            seriesHasRecording(programData.series_id, programData.channel_id) && isFutureProgram(programData)

    /**
     * chunked keeps order and the last chunk may be shorter: five ids with chunkSize 2 emit [a,
     * b], [c, d], [e]. A chunkSize of 0 or less makes chunked throw IllegalArgumentException.
     */
    fun getChunkedIds(ids: List<String>, chunkSize: Int): Observable<List<String>> {
        val chunkedIds = ids.chunked(chunkSize)
        return Observable.from(chunkedIds)
    }

    /**
     * Follows the order of ids from RecordingManager.getSeriesRecordingIds; null when none
     * resolve.
     */
    fun getFirstSeriesRecording(seriesId: String) = getSeriesRecordings(seriesId).firstOrNull()

    /**
     * One entry per series recording, so a channel used by two series recordings appears twice.
     */
    fun getSeriesChannelIdsCsv(seriesID: String): String {
        val channelIds = getSeriesRecordings(seriesID).map { it.channel_id }
        return MobiUtil.listToCSV(channelIds)
    }

    /**
     * Channels unknown to the channel model are skipped, so the list can be shorter than the
     * series recordings.
     */
    fun getSeriesChannelNames(seriesId: String): List<String> {
        val seriesRecordings = getSeriesRecordings(seriesId)
        if (MobiUtil.isEmptyList(seriesRecordings)) {
            return emptyList()
        }
        val channelNames = LinkedList<String>()
        for (seriesRecording in seriesRecordings) {
            AppManager.getModels().channels.getChannel(seriesRecording.channel_id)?.let {
                channelNames.add(it.name)
            }
        }
        return channelNames
    }

    /**
     * Among the recordings that isOngoing accepts, the one with the earliest scheduled start_time
     * wins; null when none is ongoing.
     */
    fun getFirstOnGoingRecording(recordings: List<Recording>): Recording? {
        return recordings.asSequence()
                .filter { isOngoing(it) }
                .minWithOrNull(compareBy<Recording> { it.start_time })
    }

    /**
     * Null both when no recording is stored for the program and when one exists but is not
     * complete.
     */
    fun getRecordingIfComplete(programId: String) = getRecordingByProgram(programId)?.takeIf(RecordingUtils::isRecordingComplete)

    fun getRecordingByProgram(programId: String): Recording? = RecordingManager.getRecordingByProgram(programId)

    fun getRecordingById(recordingId: String): Recording? = RecordingManager.getRecording(recordingId)

    /**
     * The id of the content's recording as a number: its own recording, or the recording of the
     * program; -1 when it has none.
     */
    fun getRecordingId(contentData: ContentData): Long {
        val recording = when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING, ContentData.Type.RECORDING -> contentData.recording
            ContentData.Type.PROGRAM -> getRecordingByProgram(contentData.id)
            else -> null
        }
        // Example: id "42" gives 42, and no recording gives -1. A recording whose id is null or
        // not numeric, such as "abc", gives 0.
        return recording?.id?.toLongOrNull() ?: if (recording == null) -1L else 0L
    }

    /**
     * A recording of the program is scheduled: its own, or that of its series.
     */
    fun isRecordingScheduled(contentData: ContentData): Boolean {
        // Content without programData is never reported as scheduled, whatever its type.
        val programData = contentData.programData ?: return false
        val recording = getRecordingByProgram(programData.id)
        // The program's own recording needs only a scheduled status, but the series path also
        // requires the program to lie in the future.
        return (recording != null && isScheduled(recording)) || isScheduledSeriesProgram(programData)
    }

    /**
     * Only individual recordings, programs and shared-ref content can report an ongoing recording;
     * every other type gives false.
     */
    fun isContentRecording(contentData: ContentData): Boolean {
        return when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> isOngoing(contentData.recording)
            ContentData.Type.PROGRAM -> getRecordingByProgram(contentData.id)?.takeIf(RecordingUtils::isOngoing) != null
            else -> {
                if ("shared_ref" == contentData.refType) {
                    val recordings = getRecordingsForSharedRef(contentData.sharedRefId)
                    // isNotEmpty is checked first, so getFirstOnGoingRecording is reached only for
                    // a non-empty list.
                    MobiUtil.isNotEmpty(recordings) && getFirstOnGoingRecording(recordings) != null
                } else {
                    false
                }
            }
        }
    }


    /**
     * Only program and individual-recording content can be complete. A program with no stored
     * recording gives false.
     */
    fun isContentRecordingComplete(contentData: ContentData): Boolean {
        return when (contentData.type) {
            ContentData.Type.PROGRAM -> getRecordingByProgram(contentData.id)?.let { isRecordingComplete(it) } ?: false
            ContentData.Type.CHANNEL -> false
            ContentData.Type.INDIVIDUAL_RECORDING -> isRecordingComplete(contentData.recording)
            else -> false
        }
    }

    /**
     * Terminal statuses match exactly: "completed", "partial" and "discontinuity". A scheduled or
     * ongoing recording whose slot has passed also counts. Example: a recording scheduled for 100
     * to 200 is complete at a current time of 201 even though its status never changed.
     */
    fun isRecordingComplete(recording: Recording): Boolean {
        return when {
            "completed" == recording.recording_status -> true
            "partial" == recording.recording_status -> true
            recording.isDiscontinued() -> true
            isScheduled(recording) && isFinished(recording) -> true
            isOngoing(recording) && isFinished(recording) -> true
            else -> false
        }
    }

    /**
     * Works on a nullable receiver; null gives false, because a null status never equals the
     * string.
     */
    fun Recording?.isDiscontinued(): Boolean {
        return "discontinuity" == this?.recording_status
    }

    /**
     * Requires a well-formed recording plus a non-empty sku_id.
     */
    fun isPurchasedRecording(recording: Recording): Boolean {
        return isWellFormedRecording(recording) && MobiUtil.isNotEmpty(recording.sku_id)
    }

    /**
     * Fills what a server answer to a recording action left out from the program it records: the
     * ids, names and times. A created recording without a status is "scheduled" when the program
     * has not started and "ongoing" when it has. The recording is changed in place and returned.
     */
    fun fillIndividualRecordingFromProgram(recording: Recording, program: ProgramData, action: String): Recording {
        if (recording.program_id.isNullOrEmpty()) recording.program_id = program.id
        if (recording.channel_id.isNullOrEmpty()) recording.channel_id = program.channel_id
        if (recording.series_id.isNullOrEmpty()) recording.series_id = program.series_id
        if (recording.series_name.isNullOrEmpty()) recording.series_name = program.series_name
        if (recording.shared_ref_id.isNullOrEmpty()) recording.shared_ref_id = program.shared_ref_id
        if (recording.name.isNullOrEmpty()) recording.name = program.name
        if (recording.description.isNullOrEmpty()) recording.description = program.description
        if (recording.season_number.isNullOrEmpty()) recording.season_number = program.season_number
        if (recording.episode_number.isNullOrEmpty()) recording.episode_number = program.episode_number
        if (recording.start_time == 0L) recording.start_time = program.start_time
        if (recording.end_time == 0L) recording.end_time = program.end_time
        if (recording.original_air_date == 0L) recording.original_air_date = program.original_air_date
        // Copying into a new ArrayList keeps the recording's genre list separate from the
        // program's list.
        if (recording.genre_list.isNullOrEmpty() && program.genre_list != null) recording.genre_list = ArrayList(program.genre_list)
        // A status is filled in only for the "create" action; any other action leaves an empty
        // status as it is.
        if (recording.recording_status.isNullOrEmpty() && action == "create") {
            recording.recording_status = if (isFutureProgram(program)) "scheduled" else "ongoing"
        }
        return recording
    }

    /**
     * A null program or a null id gives false without a lookup.
     */
    fun hasRecording(programData: ProgramData?): Boolean {
        return programData?.id?.let { getRecordingByProgram(it) } != null
    }

    /**
     * Looks up programs on the same channel at one unit past the current recording's end. Because
     * getTimeRange prefers the actual recording end, a recording ending at 5000 leads to a lookup
     * at 5001. Each program found is turned into a catchup fetch by CatchupProgramFetcher.
     */
    fun getNextCatchupProgram(currentCatchupRecording: Recording): Observable<Pair<ProgramData, Recording>> {
        val currentEnd = getTimeRange(currentCatchupRecording).endTime
        val nextCatchupProgram = AppManager.instance.getEpgManager().getProgramsAt(currentCatchupRecording.channel_id, currentEnd + 1)
        // subscribeOn(Schedulers.io()) moves the subscription to the io scheduler; the lookup
        // result itself was already obtained on the calling thread above.
        return nextCatchupProgram.toObservable().subscribeOn(Schedulers.io()).flatMap(CatchupProgramFetcher(currentCatchupRecording, currentEnd))
    }

    /**
     * Passes false as the second argument and keeps the first recording of the response; a
     * response with no recordings maps to null.
     */
    fun fetchCatchupRecording(programId: String): Single<Recording> {
        return RecordingManager.api.getCatchupDetails(programId, false).map { response: RecordingsResponse? -> response?.recording?.firstOrNull() }
    }

    /**
     * The list from getRecordingsForSharedRef is sorted with RecordingStartComparator and its
     * first element is returned; an empty list gives null.
     */
    fun getEarliestSharedRecording(sharedRefId: String): Recording? {
        val sharedRecordings = getRecordingsForSharedRef(sharedRefId)
        Collections.sort(sharedRecordings, RecordingStartComparator.INSTANCE)
        return if (MobiUtil.hasElements(sharedRecordings)) sharedRecordings[0] else null
    }

    /**
     * Prefers the actual recording window. When recording_start_time is zero or negative, both
     * bounds fall back to the scheduled times, so the pair is never mixed. Example: recording
     * times 0 and 0 with scheduled 100 to 200 give 100 to 200, while recording times 110 and 0 are
     * kept as 110 to 0.
     */
    fun getTimeRange(recording: Recording): TimeRange {
        var startTime = recording.recording_start_time
        var endTime = recording.recording_end_time

        if (startTime <= 0L) {
            startTime = recording.start_time
            endTime = recording.end_time
        }

        return TimeRange(startTime, endTime)
    }

    /**
     * Holds the two bounds without checking that startTime <= endTime.
     */
    class TimeRange(val startTime: Long, val endTime: Long)

    /**
     * Keeps sku ids that begin with "CATCHUP" in any case and passes that list to findSku. A null
     * program or a null sku list gives null.
     */
    fun getCatchupSku(programData: ProgramData?): String? {
        return programData?.sku_ids?.filter { it.startsWith("CATCHUP", ignoreCase = true) }?.let { VendingManager.getInstance().findSku(it) }
    }

    /**
     * Used as the flatMap function in getNextCatchupProgram. The recording and currentEnd are used
     * here only for the log message.
     */
    class CatchupProgramFetcher(private val recording: Recording, private val currentEnd: Long) : Func1<ProgramData, Observable<Pair<ProgramData, Recording>>> {
        override fun call(nextProgramData: ProgramData): Observable<Pair<ProgramData, Recording>> {
            // Programs whose id starts with "_tba_", and programs with neither catchup nor
            // start-over enabled, are not fetched.
            return if (!nextProgramData.id.startsWith("_tba_") && (nextProgramData.is_catchup_enabled || nextProgramData.is_startover_enabled)) {
                fetchCatchupRecording(nextProgramData.id).toObservable().map { Pair(nextProgramData, it) }
            } else {
                EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Could not fetch next available catchup program for Channel {} with start time {}", recording.channel_id, currentEnd + 1)
                // Emits one null item in place of a pair, so the stream still emits once in this
                // case.
                Observable.just(null)
            }
        }
    }

    /**
     * Only complete recordings are considered, ranked by raw expiry_time, so an expiry of 0 ranks
     * lowest.
     */
    fun getHighestExpiryRecordingForSharedContent(sharedId: String): Recording? {
        return getRecordingsForSharedRef(sharedId)
                .asSequence()
                .filter { isRecordingComplete(it) }
                .maxWithOrNull(compareBy<Recording> { it.expiry_time })
    }

    /**
     * -1 when nothing is scheduled.
     */
    fun getNextScheduledStartTime(contentData: ContentData) = getNextScheduledRecordingStartEndTime(contentData).first

    /**
     * For a shared ref, the earliest future program covered by a series recording is taken first.
     * A stored future recording with exact status "scheduled" replaces it only if it starts
     * earlier. For a program ref, the program counts when it is future with a scheduled recording
     * of its own, or when a series recording covers it. Any other content gives (-1, -1).
     */
    fun getNextScheduledRecordingStartEndTime(contentData: ContentData): Pair<Long, Long> {
        var nextScheduledStartEndTime = Pair(-1L, -1L)
        if (contentData.refType == "shared_ref") {

            val futureProgramData = getFutureProgramData(contentData)
            if (MobiUtil.hasElements(futureProgramData)) {
                val program = futureProgramData
                        .asSequence()
                        .filter { seriesHasRecording(it.series_id, it.channel_id) }
                        .minWithOrNull(compareBy<ProgramData> { it.start_time })
                if (program != null) {
                    nextScheduledStartEndTime = Pair(program.start_time, program.end_time)
                }
            }

            val recordingsForSharedRef = getRecordingsForSharedRef(contentData.sharedRefId)
            if (MobiUtil.hasElements(recordingsForSharedRef)) {
                val recording = recordingsForSharedRef
                        .asSequence()
                        .filter { isScheduledAndInFuture(it) }
                        .minWithOrNull(compareBy<Recording> { it.start_time })
                // Example: with a series program at 500 and a scheduled recording at 400, the
                // recording's (400, end) wins; with the recording at 600, the program's pair
                // stays. A first value below 0 means no program was found above.
                if (recording != null && (nextScheduledStartEndTime.first < 0 || nextScheduledStartEndTime.first > recording.start_time)) {
                    nextScheduledStartEndTime = Pair(recording.start_time, recording.end_time)
                }
            }

        } else if (contentData.refType == "program" && contentData.programData != null) {
            contentData.programData?.let {
                // getRecordingStatus returns "" when nothing is stored, so such a program can pass
                // only through the series check.
                if ((getRecordingStatus(it) == "scheduled" && isFutureProgram(it)) || isScheduledSeriesProgram(it)) {
                    nextScheduledStartEndTime = Pair(it.start_time, it.end_time)
                }
            }
        }

        return nextScheduledStartEndTime
    }

    /**
     * Returns an empty string when the program, its id or its recording is missing; otherwise the
     * stored status unchanged.
     */
    fun getRecordingStatus(programData: ProgramData?): String {
        var recordingStatus = ""
        programData?.id?.let { getRecordingByProgram(it) }?.let { recordingStatus = it.recording_status }
        return recordingStatus
    }

    /**
     * Return the recorded duration.
     *
     * For an ongoing recording, the time from its start until now (at most until its end time) is returned.
     * For a scheduled recording or null, 0 is returned.
     * Otherwise, the time difference between start and end is returned.
     */
    fun getRecordedDuration(recording: Recording?): Long {
        // Null and scheduled recordings give 0; the scheduled check ignores case.
        if (recording != null && !"scheduled".equals(recording.recording_status, ignoreCase = true)) {
            val timeRange = getTimeRange(recording)
            val end = if ("ongoing".equals(recording.recording_status, ignoreCase = true))
                // The current time comes from ServerClock divided by 1000, not from TimeUtils. It
                // is capped at the scheduled end_time, not at recording_end_time. Example: start
                // 100, end 200 and a current value of 150 give 50; a current value of 250 gives
                // 100.
                min(ServerClock.getInstance().getTime() / 1000L, recording.end_time)
            else
                timeRange.endTime
            // max keeps the result at 0 or above, for example when the start lies after the
            // computed end.
            return max(0L, end - timeRange.startTime)
        }
        return 0
    }
}

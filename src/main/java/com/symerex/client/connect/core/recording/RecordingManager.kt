/*
 * Runs the client's recording actions, both single recordings and series rules, and keeps the
 * local recording store in step with the server's answers. Each network action is built inside a
 * deferred Single, sent through `api` on the io scheduler, and on success it writes to
 * `recordingStorage`, emits on `recordingActionSuccess`, may notify `recordingListeners`, and logs
 * through `EventTracker`. Series responses are split per channel into successes and failures, and
 * partial failures surface as a `RecordingException`. `api`, `scheduledEpisodeLoader`,
 * `recordingStorage` and `recordingLoader` are shared mutable state that must be set up before the
 * matching methods run. The category queries need the storage to be a `RecordingDatabase`.
 */
package com.symerex.client.connect.core.recording

import app.client.connect.main.core.ContentDataFactory
import app.epg.helpers.AuthModeHelper
import app.di.providers.AppComponentImpl
import app.remotelog.EventTracker
import app.recording.loader.EmptyRecordingStorage
import app.client.connect.main.core.recording.EpisodeRecordingStopper
import app.recording.loader.EmptyProgramResponseMapper
import app.recording.loader.ProgramDataMapper
import app.recording.loader.ProgramRecordingMerger
import app.recording.loader.ProgramsExtractor
import app.recording.loader.QuotaChange
import app.recording.loader.RecordingListener
import app.recording.loader.RecordingLoader
import app.recording.loader.RecordingLoaderUninitialized
import app.client.connect.main.core.recording.RecordingsErrorLogger
import app.client.connect.main.core.recording.RecordingsRequest
import app.client.connect.main.core.recording.RecordingsResponseHandler
import app.client.connect.main.core.recording.RecordingsResponseMapper
import app.recording.loader.ScheduledEpisodeLoader
import app.recording.loader.SeriesDetailsLoader
import app.recording.loader.SeriesInventoryExtractor
import app.client.connect.main.core.recording.SeriesRecordingContentMapper
import app.recording.loader.SeriesRecordingGroup
import app.client.connect.main.core.recording.api.RecordingApi
import app.client.connect.main.core.recording.query.RecordingQueryObservable
import app.client.connect.main.core.recording.storage.RecordingDatabase
import app.recording.storage.RecordingStorage
import app.lib.core.connect.util.MobiUtil
import app.common.csv
import app.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.media.RecordingEvent
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.CreateSeriesChannelInfo
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import com.symerex.platform.guide.dto.RecordingInput
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesRecordingInfo
import com.symerex.client.rest.data.SeriesRecordingResponse
import com.symerex.client.rest.data.UpdateSeriesRecording
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.HttpException
import rx.Completable
import rx.Observable
import rx.Single
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object RecordingManager {

    val LOG_TAG = RecordingManager::class.java.simpleName

    var seriesSyncPending = false
    @JvmField
    var useLiveProgramLookup = false
    var recordingsDirty = false
    /**
     * Must be assigned before any network method here is subscribed. Reading it earlier throws
     * Kotlin's UninitializedPropertyAccessException.
     */
    lateinit var api: RecordingApi
    /**
     * Gates `fetchRecordings` and `stopSync`: while false, both return at once without touching
     * `recordingLoader`.
     */
    var storageEnabled = false
    var quotaType = QuotaType.ZERO
    /**
     * Exposed to readers only as an Observable through `getQuotaChanges`. As a PublishSubject, it
     * delivers only to subscribers present when a value is pushed.
     */
    val quotaChangePublisher: PublishSubject<QuotaChange> = PublishSubject.create()

    /**
     * Receives one ContentData for each local change that follows a successful create, update,
     * cancel or delete. Readers get it through `getRecordingActionSuccesses`, which adds
     * backpressure buffering.
     */
    val recordingActionSuccess: PublishSubject<ContentData> = PublishSubject.create()
    /**
     * Starts as an `EmptyRecordingStorage` and is replaced from outside. `getRecordingDatabase`
     * and the two category queries throw unless the current value is a `RecordingDatabase`.
     */
    var recordingStorage: RecordingStorage = EmptyRecordingStorage()
    /**
     * Starts as `RecordingLoaderUninitialized`. `fetchRecordings`, `stopSync` and
     * `loadRecordingForProgram` all go through whatever instance is set here.
     */
    var recordingLoader: RecordingLoader = RecordingLoaderUninitialized()

    /**
     * Used only by `refreshScheduledEpisodes`, so it must be set before any series action reaches
     * that path.
     */
    lateinit var scheduledEpisodeLoader: ScheduledEpisodeLoader

    /**
     * Listeners are called only for delete actions; see `notifyRecordingListeners`.
     */
    val recordingListeners: MutableList<RecordingListener> = ArrayList()
    val finishedRecordingStatuses = setOf(
        "completed",
        "discontinuity",
        "partial",
        "ongoing")

    /**
     * Sent as the recording devices in every create, update and single-recording request body.
     */
    val recordingDevices = listOf("netpvr")

    /**
     * Compares the action case-insensitively, so "DELETE" also triggers `onRecordingDeleted`.
     * Every other action is ignored here.
     */
    private fun notifyRecordingListeners(action: String, recording: Recording?) {
        if (action.equals("delete", true)) {
            recordingListeners.forEach { listener -> listener.onRecordingDeleted(recording) }
        }
    }

    /**
     * Turns a Retrofit HttpException into a failed Completable that carries the server's own error
     * where one can be parsed. If the response is not an error response by `MobiRestUtility`'s
     * test, the original exception is passed through unchanged.
     */
    private fun convertHttpError(httpException: HttpException): Completable {
        val response = httpException.response()
        if (!MobiRestUtility.isErrorResponse(response)) {
            return Completable.error(httpException)
        }
        val gson: Gson = GsonBuilder().create()
        return try {
            // The error body is read once into a string, and both Gson parses below work from that
            // same string.
            val errorBody = response?.errorBody()?.string()
            val seriesResponse = gson.fromJson(errorBody, SeriesRecordingResponse::class.java)
            // A series-shaped body with at least one channel entry reports the error of the first
            // entry only. Any other body is read again as a plain ErrorWrapper.
            if (MobiUtil.isValid(seriesResponse.series_recording_info)) {
                Completable.error(MobiErrorException(seriesResponse.series_recording_info[0].error, httpException))
            } else {
                Completable.error(MobiErrorException(gson.fromJson(errorBody, ErrorWrapper::class.java), httpException))
            }
        } catch (e: JsonSyntaxException) {
            // Bodies that are not valid JSON fall back to the generic conversion of the HTTP
            // exception.
            Completable.error(MobiRestUtility.convertHttpException(httpException))
        }
    }

    /**
     * A rule across all channels becomes a single entry with a null channel id and the across-all
     * flag set. Otherwise there is one entry per channel, each with the flag cleared. For example,
     * channels [a, b] give two entries that share the same repeat and recording options.
     */
    private fun createChannelInfos(seriesRecordingGroup: SeriesRecordingGroup): List<CreateSeriesChannelInfo> {
        return if (seriesRecordingGroup.acrossAllChannels) {
            listOf(CreateSeriesChannelInfo(null, seriesRecordingGroup.allowRepeatRecording, seriesRecordingGroup.recordingOption, true))
        } else {
            seriesRecordingGroup.channelIds.map { channelId ->
                CreateSeriesChannelInfo(channelId, seriesRecordingGroup.allowRepeatRecording, seriesRecordingGroup.recordingOption, false)
            }
        }
    }

    /**
     * Runs inside `doOnSuccess`, so the RecordingException thrown at the end becomes the error of
     * the create or update Completable. Each channel entry counts either as a success (its series
     * recording is kept) or as a failure (its error is kept), depending on whether `error` is set.
     */
    private fun handleSeriesResponse(response: SeriesRecordingResponse, action: String, seriesName: String) {
        val seriesId = response.series_id
        val seriesRecordings: ArrayList<SeriesRecording> = ArrayList()
        val successfulChannelIds: ArrayList<String> = ArrayList()
        val failedChannelIds: ArrayList<String> = ArrayList()
        val errors: ArrayList<ErrorWrapper> = ArrayList()

        for (seriesInfo: SeriesRecordingInfo in response.series_recording_info) {
            if (seriesInfo.error != null) {
                errors.add(seriesInfo.error)
                failedChannelIds.add(seriesInfo.channel_id)
            } else {
                seriesRecordings.add(seriesInfo.series_recording)
                successfulChannelIds.add(seriesInfo.channel_id)
            }
        }

        // Reads the stored group before updateLocalSeriesRecordings saves the new recordings below,
        // so its flag is the one from before this response.
        val storedGroup = getSeriesRecordingGroup(seriesId)
        val wasAllAirings = storedGroup?.allowRepeatRecording ?: false

        // Each successful channel's series recording is saved or replaced locally and announced on
        // `recordingActionSuccess`. Only on "create" is it stamped with the current time first.
        for (seriesRecording: SeriesRecording in seriesRecordings) {
            if (action == "create") {
                seriesRecording.creation_time = TimeUtils.now()
            }

            updateLocalSeriesRecordings(seriesRecording, action)
            val contentData: ContentData = ContentDataFactory.fromSeriesRecording(seriesRecording)
            recordingActionSuccess.onNext(contentData)
        }

        val primarySeries: SeriesRecording? = seriesRecordings.firstOrNull()
        // Tracking, event logging and the episode refresh all run once per response, based on the
        // first successful series recording, and only when at least one channel succeeded.
        if (primarySeries != null && successfulChannelIds.isNotEmpty()) {
            val seriesIds = seriesRecordings.map { it.id }
            EventTracker.getInstance().contentInfo.update(primarySeries, seriesIds.csv(), successfulChannelIds.csv())
            logRecordingEvent(action)
            // Scheduled episodes are refreshed on every create, but on an update only when the
            // repeat flag changed. For example, if the stored flag was true and the response says
            // false, the two differ and the refresh runs.
            if (action == "create" || wasAllAirings != primarySeries.allow_repeat_recording) {
                updateScheduledEpisodes(primarySeries, action)
            }
        }

        // Success across all channels outweighs errors on single channels
        if (successfulChannelIds.isNotEmpty() && primarySeries?.is_series_across_all_channels == true || errors.isEmpty()) {
            // Kotlin binds && before ||, so the early return happens when there are no errors at
            // all, or when some channel succeeded and the first success is an across-all-channels
            // rule.
            return
        }

        // The first argument is 0 for create and 1 for any other action. The third argument tells
        // whether any channel succeeded, and the channel lists let callers report which channels
        // failed.
        val e = RecordingException(if (action != "create") 1 else 0, errors, seriesRecordings.isNotEmpty())
        e.seriesName = seriesName
        e.successfulChannelIds = successfulChannelIds
        e.failedChannelIds = failedChannelIds
        throw e
    }

    @JvmOverloads
    fun fetchRecordingsFiltered(type: String? = null, fetchRecentSeries: Boolean = false): Completable {
        return Single.defer(RecordingsRequest(type))
                .map(RecordingsResponseMapper.INSTANCE)
                .doOnSuccess(RecordingsResponseHandler(fetchRecentSeries))
                .doOnError(RecordingsErrorLogger.INSTANCE)
                .toCompletable()
                .subscribeOn(Schedulers.io())
    }

    fun getSeriesRecordingIds(seriesId: String): List<String> {
        return recordingStorage.getSeriesRecordingIds(seriesId)
    }

    /**
     * Builds the group from the series recordings stored for this series id, using the first one's
     * `series_id` for the group. Returns null when `MobiUtil.isValid` rejects the stored list.
     */
    fun getSeriesRecordingGroup(seriesId: String): SeriesRecordingGroup? {
        val seriesRecordings: List<SeriesRecording> = RecordingUtils.getSeriesRecordings(seriesId)
        if (MobiUtil.isValid(seriesRecordings)) {
            val seriesRecordingGroup = SeriesRecordingGroup(seriesRecordings.first().series_id)

            for (seriesRecording: SeriesRecording in seriesRecordings) {
                seriesRecordingGroup.add(seriesRecording)
            }
            return seriesRecordingGroup
        }
        return null
    }

    /**
     * The device id and request body are read only at subscription time, because they are inside
     * `Single.defer`. Only HttpException is converted through `convertHttpError`; a
     * RecordingException from `handleSeriesResponse` reaches the subscriber as it is.
     */
    fun createSeriesRecording(seriesRecordingGroup: SeriesRecordingGroup, seriesName: String): Completable {
        return Single.defer {
            logDebug("Create Series Recording: $seriesRecordingGroup")
            val createBody = CreateSeriesRecording(seriesRecordingGroup.seriesId, recordingDevices,
                    createChannelInfos(seriesRecordingGroup), AuthModeHelper.getDeviceId(AppManager.getAppContext()))

            api.createSeriesRecording(createBody)
        }
                .doOnSuccess { response -> handleSeriesResponse(response, "create", seriesName) }
                .toCompletable()
                .onErrorResumeNext { e -> if (e is HttpException) convertHttpError(e) else Completable.error(e) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * A null recording is ignored. On "cancel", `skipDeleteOnCancel` keeps the recording and
     * updates it instead of removing it; callers pass true when the recording has already started.
     */
    fun updateLocalIndividualRecordings(recording: Recording?, action: String, skipDeleteOnCancel: Boolean) {
        recording?.let {
                when (action) {
                    "create" -> recordingStorage.updateRecording(recording)
                    "delete" -> recordingStorage.deleteRecording(recording)
                    "cancel" -> if (skipDeleteOnCancel) recordingStorage.updateRecording(recording) else recordingStorage.deleteRecording(recording)
                    "update" -> recordingStorage.updateRecording(recording)
                    else -> logDebug("modifyLocalIndividualRecordings {$action} not matched")
                }
        }
    }

    private fun logDebug(message: String) {
        EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, message)
    }

    /**
     * Unknown actions are only written to the debug log, and no event is emitted for them.
     */
    fun logRecordingEvent(action: String) {
        when (action) {
            "cancel" -> EventTracker.getInstance().eventSubject.onNext(RecordingEvent("Cancelled Recording"))
            "create" -> EventTracker.getInstance().eventSubject.onNext(RecordingEvent("Scheduled Recording"))
            "delete" -> EventTracker.getInstance().eventSubject.onNext(RecordingEvent("Deleted Recording"))
            "update" -> EventTracker.getInstance().eventSubject.onNext(RecordingEvent("Updated Recording"))
            else -> logDebug("logRecordingInfo {$action} not matched")
        }
    }

    /**
     * Fire-and-forget: the subscription is not kept, so it cannot be cancelled here, and its
     * errors go only to `RecordingsErrorLogger`.
     */
    fun fetchRecordings() {
        if (!storageEnabled) return
        recordingLoader.initialize().subscribe({ }, RecordingsErrorLogger.INSTANCE)
    }

    fun startRecording(contentData: ContentData): Completable {
        return startContentRecording(contentData)
    }

    /**
     * Acts on a recording chosen through its program. The local recording id is looked up when
     * this method is called, not when it is subscribed. A create sends no recording id; other
     * actions send the id stored for the program, or an empty string when none is stored.
     */
    fun performProgramRecordingAction(data: ProgramData, postRollDuration: String?, action: String, translateErrors: Boolean): Completable {
        val recordingId: String? = if (action == "create") {
            null
        } else {
            val first = RecordingUtils.getRecordingByProgram(data.id)
            if (first != null) first.id else ""
        }
        // Each optional field of the input is set only when `MobiUtil.isValid` accepts it, so
        // rejected values are left out of the request.
        val recordingActionCompletable = Single.defer {
            val input = RecordingInput()
            if (MobiUtil.isValid(AuthModeHelper.getDeviceId(AppManager.getAppContext()))) {
                input.clientDeviceId = AuthModeHelper.getDeviceId(AppManager.getAppContext())
            }
            if (MobiUtil.isValid(data.id)) {
                input.programId = data.id
            }
            if (MobiUtil.isValid(recordingId)) {
                input.recordingId = recordingId
            }
            if (MobiUtil.isValid(postRollDuration)) {
                input.postRollDuration = postRollDuration
            }
            input.recordingDevices = recordingDevices.map { it }
            api.performRecordingAction(action, input)
        }
                .doOnSuccess { recordingFromServer ->
                    if (recordingFromServer != null) {
                        var recording: Recording = recordingFromServer
                        // A server answer that is not well formed is filled in from the program
                        // data before it is stored.
                        if (!RecordingUtils.isWellFormedRecording(recording)) {
                            recording = RecordingUtils.fillIndividualRecordingFromProgram(recording, data, action)
                        }
                        val contentData = ContentDataFactory.fromProgram(data)
                        val isUpcoming = contentData.isUpcoming()
                        // `!isUpcoming` decides cancel handling: cancelling a program that has
                        // already started keeps and updates the local recording, while cancelling
                        // an upcoming one deletes it.
                        updateLocalIndividualRecordings(recording, action, !isUpcoming)
                        recordingActionSuccess.onNext(ContentDataFactory.fromRecordingAndProgram(recording, data))
                        notifyRecordingListeners(action, recording)
                    }
                }
                .toCompletable()
        // When `translateErrors` is false, HTTP errors reach the caller untranslated. Every
        // current caller in this object passes true.
        return (if (translateErrors) recordingActionCompletable.onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable()) else recordingActionCompletable)
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    // `doOnTerminate` runs on both success and failure, so the tracking update and
                    // the event log happen even when the action failed.
                    EventTracker.getInstance().contentInfo.update(recordingId, false, "", data.shared_ref_id, postRollDuration)
                    logRecordingEvent(action)
                }
    }

    /**
     * Acts on a recording object that is already known. Unlike the program variant, it always
     * translates HTTP errors and sends the recording's own program id and recording id.
     */
    fun performRecordingAction(recording: Recording, postRollDuration: String?, action: String): Completable {
        return Single.defer {
            val input = RecordingInput()
            if (MobiUtil.isValid(AuthModeHelper.getDeviceId(AppManager.getAppContext()))) {
                input.clientDeviceId = AuthModeHelper.getDeviceId(AppManager.getAppContext())
            }
            if (MobiUtil.isValid(recording.program_id)) {
                input.programId = recording.program_id
            }
            if (MobiUtil.isValid(recording.id)) {
                input.recordingId = recording.id
            }
            if (MobiUtil.isValid(postRollDuration)) {
                input.postRollDuration = postRollDuration
            }
            input.recordingDevices = recordingDevices.map { it }
            api.performRecordingAction(action, input)
        }
                .doOnSuccess { recordingFromServer ->
                    if (recordingFromServer != null) {
                        var updatedRecording: Recording = recordingFromServer
                        if (!RecordingUtils.isWellFormedRecording(updatedRecording)) {
                            // If the server's answer is not well formed, the caller's own
                            // Recording object is used, and the status changes below are applied
                            // to that same object.
                            updatedRecording = recording
                        }
                        val isScheduled = RecordingUtils.isScheduled(updatedRecording)
                        if ("cancel" == action) {
                            // Cancelling a scheduled recording clears its status, and cancelling
                            // one that is not scheduled marks it "completed". A create sets
                            // "scheduled" or "ongoing" in the same way. Other actions keep the
                            // status the server sent.
                            updatedRecording.recording_status = if (isScheduled) "" else "completed"
                        } else if ("create" == action) {
                            updatedRecording.recording_status = if (isScheduled) "scheduled" else "ongoing"
                        }
                        // On cancel, a scheduled recording is deleted locally and one that is not
                        // scheduled is kept and updated.
                        updateLocalIndividualRecordings(updatedRecording, action, !isScheduled)
                        recordingActionSuccess.onNext(ContentDataFactory.fromRecording(updatedRecording))
                        notifyRecordingListeners(action, updatedRecording)
                    }
                }
                .toCompletable()
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    EventTracker.getInstance().contentInfo.update(recording.id, false, "", recording.shared_ref_id, postRollDuration)
                    logRecordingEvent(action)
                }
    }

    /**
     * Program data wins when both program data and a recording are present. With neither present,
     * the Completable fails at once. `cancelRecording` and `deleteRecording` choose in the same
     * order.
     */
    fun startContentRecording(data: ContentData): Completable {
        val programData = data.programData
        val recordingData = data.recording
        return when {
            programData != null -> performProgramRecordingAction(programData, null, "create", true)
            recordingData != null -> performRecordingAction(recordingData, null, "create")
            else -> Completable.error(IllegalArgumentException("Can not perform Start Recording Operation"))
        }
    }

    /**
     * Cancels the series on every channel of its locally stored group. It fails with
     * IllegalStateException when nothing is stored for the id.
     */
    fun cancelSeriesRecording(seriesId: String): Completable {
        val group = getSeriesRecordingGroup(seriesId)
        return when {
            group != null -> cancelSeriesOnChannels(group.seriesId, group.channelIds.toList(), group.acrossAllChannels)
            else -> Completable.error(IllegalStateException("No Series Recording found for series id: $seriesId"))
        }
    }

    /**
     * A rule across all channels is cancelled with a single request. Otherwise channels go out in
     * chunks of 20 that run in parallel on the io scheduler; for example, 45 channels make three
     * requests of 20, 20 and 5. The merged Completable fails as soon as any chunk fails.
     */
    fun cancelSeriesOnChannels(seriesId: String, channelIds: List<String>, isAcrossAllChannels: Boolean): Completable {
        return when {
            isAcrossAllChannels -> requestSeriesCancellation(seriesId, channelIds, isAcrossAllChannels).subscribeOn(Schedulers.io())
            else -> {
                val completables = channelIds.chunked(20).map { chunk ->
                    requestSeriesCancellation(seriesId, chunk, false).subscribeOn(Schedulers.io())
                }
                Completable.merge(completables)
            }
        }
    }

    /**
     * Does nothing while recording is disabled. On "update", a repeat-allowing rule only updates
     * the stored episodes, while any other rule reloads them from the server. Create and cancel
     * reload only for rules that do not allow repeats, and any other action does nothing.
     */
    fun updateScheduledEpisodes(seriesRecording: SeriesRecording, action: String) {
        if (!AuthModeHelper.isRecordingEnabled()) return

        when (action) {
            "update" -> {
                when {
                    seriesRecording.allow_repeat_recording -> recordingStorage.updateSeriesEpisodes(seriesRecording.series_id)
                    else -> refreshScheduledEpisodes(seriesRecording.series_id)
                }
            }
            "create", "cancel" -> {
                if (!seriesRecording.allow_repeat_recording)
                    refreshScheduledEpisodes(seriesRecording.series_id)
            }
        }
    }

    /**
     * Fire-and-forget on the io scheduler. Failures are only logged at error level, and the
     * subscription is not kept.
     */
    fun refreshScheduledEpisodes(seriesId: String) {
        scheduledEpisodeLoader.loadEpisodes(seriesId, true)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { e -> EventTracker.getInstance().log(LOG_TAG, LogLevel.ERROR, "Error updating scheduled recordings: $e") })
    }

    /**
     * Same flow as `createSeriesRecording`, but the body carries no device id, and
     * `handleSeriesResponse` runs as "update", so no creation time is stamped.
     */
    fun updateSeriesRecordingRules(seriesName: String, seriesRecording: SeriesRecordingGroup): Completable {
        return Single.defer {
            logDebug("Update Series Recording Rules: $seriesRecording")
            val updateBody = UpdateSeriesRecording(seriesRecording.seriesId, recordingDevices, createChannelInfos(seriesRecording))

            api.updateSeriesRecording(updateBody)
        }
                .doOnSuccess { response -> handleSeriesResponse(response, "update", seriesName) }
                .toCompletable()
                .onErrorResumeNext { e -> if (e is HttpException) convertHttpError(e) else Completable.error(e) }
                .subscribeOn(Schedulers.io())
    }

    fun cancelRecording(contentData: ContentData): Completable {
        val programData = contentData.programData
        val recordingData = contentData.recording
        return when {
            programData != null -> performProgramRecordingAction(programData, null, "cancel", true)
            recordingData != null -> performRecordingAction(recordingData, null, "cancel")
            else -> Completable.error(IllegalArgumentException("Can not perform Cancel Recording Operation"))
        }
    }

    /**
     * The series id used for the local lookups comes from the first channel entry of the response,
     * not from the argument. A response with no entries fails with IllegalStateException.
     */
    fun requestSeriesCancellation(seriesId: String, channelIds: List<String>, isAcrossAllChannels: Boolean): Completable {
        return Single.defer {
            logDebug("Cancel Series Recording on channels: $channelIds isAcrossAllChannels=$isAcrossAllChannels")
            api.cancelSeriesRecording(seriesId, channelIds.csv(), isAcrossAllChannels)
        }
                .flatMapCompletable { response ->
                    val seriesId = response.cancel_series_channel_info.firstOrNull()?.series_id
                    if (seriesId == null) {
                        Completable.error(IllegalStateException("No Series Id found for cancellation request."))
                    } else {
                        val successfullyCancelledChannelIds = ArrayList<String>()
                        val failedChannelIds = ArrayList<String>()
                        val errors = ArrayList<ErrorWrapper>()
                        for (channelInfo in response.cancel_series_channel_info) {
                            if (channelInfo.error != null) {
                                failedChannelIds.add(channelInfo.channel_id)
                                errors.add(channelInfo.error)
                            } else {
                                successfullyCancelledChannelIds.add(channelInfo.channel_id)
                            }
                        }
                        val cancelledSeriesRecordingIds = ArrayList<String>()
                        // Reassigned on every pass, so after the loop it holds the lookup for the
                        // last successful channel, which is null if that channel had nothing
                        // stored locally.
                        var seriesRecording: SeriesRecording? = null
                        for (channelId in successfullyCancelledChannelIds) {
                            // Each channel triggers a fresh lookup, because earlier passes have
                            // already removed their own series recordings from storage.
                            seriesRecording = RecordingUtils.getSeriesRecordings(seriesId).firstOrNull { it.channel_id == channelId }
                            if (seriesRecording != null) {
                                updateLocalSeriesRecordings(seriesRecording, "cancel")
                                recordingActionSuccess.onNext(ContentDataFactory.fromSeriesRecording(seriesRecording))
                                cancelledSeriesRecordingIds.add(seriesRecording.id)
                            }
                        }
                        // Episode refresh, tracking and the cancel event use that last found
                        // series recording and run once for the whole response.
                        if (seriesRecording != null && successfullyCancelledChannelIds.isNotEmpty()) {
                            updateScheduledEpisodes(seriesRecording, "cancel")
                            EventTracker.getInstance().contentInfo.update(seriesRecording, cancelledSeriesRecordingIds.csv(),
                                    successfullyCancelledChannelIds.csv())
                            logRecordingEvent("cancel")
                        }
                        when {
                            // Any failed channel turns the result into a RecordingException with
                            // code 2, even when other channels succeeded. In that case ongoing
                            // episodes are not stopped.
                            errors.isNotEmpty() -> {
                                val recordingException = RecordingException(2, errors, successfullyCancelledChannelIds.isNotEmpty())
                                recordingException.successfulChannelIds = successfullyCancelledChannelIds
                                recordingException.failedChannelIds = failedChannelIds
                                recordingException.seriesName = seriesRecording?.name
                                Completable.error(recordingException)
                            }
                            // When every channel succeeded, recordings still stored for this
                            // series on those channels are stopped one by one.
                            successfullyCancelledChannelIds.isNotEmpty() ->
                                stopOngoingEpisodeRecordings(seriesId, successfullyCancelledChannelIds)
                            else -> Completable.complete()
                        }
                    }
                }
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(Schedulers.io())
    }

    /**
     * The stored recordings for the series and channels are read when this method is called. Each
     * one is then handed to `EpisodeRecordingStopper`, and the result completes when all of them
     * finish.
     */
    private fun stopOngoingEpisodeRecordings(seriesId: String, successfullyCancelledChannelIds: List<String>) =
            Observable.from(recordingStorage.getRecordingsBySeriesAndChannels(seriesId, successfullyCancelledChannelIds))
                    .flatMapCompletable(EpisodeRecordingStopper.INSTANCE)
                    .toCompletable()
                    .subscribeOn(Schedulers.io())

    fun deleteRecording(contentData: ContentData): Completable {
        val programData = contentData.programData
        val recordingData = contentData.recording
        return when {
            programData != null -> performProgramRecordingAction(programData, null, "delete", true)
            recordingData != null -> performRecordingAction(recordingData, null, "delete")
            else -> Completable.error(IllegalArgumentException("Can not perform Delete Recording Operation"))
        }
    }

    /**
     * Pairs recordings with their program data, asking for 50 program ids per request. `concatMap`
     * sends the chunks one after another and keeps their order; for example, 120 recordings make
     * requests of 50, 50 and 20.
     */
    fun fetchRecordingsInChunks(recordings: List<Recording>): Observable<ContentData> {
        if (MobiUtil.isEmpty(recordings)) return Observable.empty()

        return Observable.from(recordings.chunked(50))
                .concatMap { listOfRecording ->
                    val programIds: List<String> = listOfRecording.map { it.program_id }
                    // A failed program request is replaced by the value from
                    // `EmptyProgramResponseMapper`, so one failing chunk does not end the whole
                    // stream.
                    ContentDataFactory.observeOnIo(api.getPrograms(programIds.csv()).toObservable())
                            .onErrorReturn(EmptyProgramResponseMapper)
                            .flatMap(ProgramRecordingMerger(listOfRecording))
                }
    }

    /**
     * Builds a content item for each recording together with the series details fetched for it.
     * Series ids are requested 30 at a time, gathered into one list, and then mapped back onto
     * every recording.
     */
    fun fetchEpisodeRecordingsWithSeries(recordings: List<Recording>): Observable<ContentData> {
        val fetchEpisodeRecordingsWithSeriesData = { rec: Recording, seriesMap: Map<String, SeriesData> ->
            ContentDataFactory.fromIndividualRecording(rec, seriesMap[rec.series_id])
        }
        // Recordings with an empty series id are left out of the lookup. Repeated ids are not
        // removed here.
        val seriesIds = recordings.asSequence().filter { rec -> rec.series_id.isNotEmpty() }.map { rec -> rec.series_id }.toList()

        // If no recording belongs to a series, nothing is emitted, including for recordings that
        // have no series.
        if (seriesIds.isEmpty()) return Observable.empty()
        return RecordingUtils.getChunkedIds(seriesIds, 30)
                .concatMap(SeriesDetailsLoader)
                .flatMap(SeriesInventoryExtractor)
                .toList()
                .flatMap(SeriesRecordingContentMapper(recordings, fetchEpisodeRecordingsWithSeriesData))
    }

    /**
     * Syncs one program's recording into local storage. A recording returned by the server is
     * stored as an update. A null result means the server has none, so the locally stored
     * recording for that program, if any, is deleted.
     */
    fun loadRecordingForProgram(programId: String): Single<Recording> {
        return recordingLoader.fetchRecordingForProgram(programId)
                .doOnSuccess { recording ->
                    if (recording != null)
                        updateLocalIndividualRecordings(recording, "update", false)
                    else {
                        val deletedRecording = RecordingUtils.getRecordingByProgram(programId)
                        updateLocalIndividualRecordings(deletedRecording, "delete", false)
                    }
                }
                .doOnError { e ->
                    EventTracker.getInstance().log(LOG_TAG, LogLevel.ERROR,
                            "Failed to fetch individual recording for program id '$programId' with error '${e.message}'")
                }
    }


    /**
     * The program lookup cannot fail the zip because its errors become null, but a failed
     * recording load still fails the result. A null recording gives a null result even when
     * program data was found.
     */
    fun fetchRecordingWithProgramData(programId: String): Single<ContentData?> {
        val recordingSingle = loadRecordingForProgram(programId)
        val programSingle = fetchProgramContentData(programId).onErrorReturn { null }

        return Single.zip(recordingSingle, programSingle, Func2<Recording?, ContentData?, ContentData?> { recording, contentData ->
            if (recording != null) ContentDataFactory.fromRecordingAndProgram(recording, contentData?.programData) else null
        })
    }

    /**
     * Only the first program of the response is used. A response that `MobiUtil.isValid` rejects
     * gives null.
     */
    fun fetchProgramContentData(programId: String): Single<ContentData?> {
        return Single.defer<ProgramResponse> { api.getPrograms(programId) }
                .map { program -> if (MobiUtil.isValid(program.programs)) ContentDataFactory.fromProgram(program.programs[0]) else null }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The programs with the ids that have started, as content items; ids are asked for 50 at a
     * time.
     */
    fun getPastProgramsObservable(programIds: List<String>): Observable<ContentData> {
        if (programIds.isEmpty()) return Observable.empty()
        return Observable.from(programIds.chunked(50))
                .concatMap { ids -> api.getPrograms(ids.csv()).toObservable() }
                .flatMap(ProgramsExtractor)
                .filter { program -> !RecordingUtils.isFutureProgram(program) }
                .map(ProgramDataMapper)
    }

    /**
     * Builds a live query over the local database for recordings of a category, compared
     * case-insensitively, whose recording start time is after now. It throws IllegalStateException
     * when the storage is not a `RecordingDatabase`.
     */
    fun queryUpcomingRecordings(category: String, streamId: Long): RecordingQueryObservable<Recording> {
        val database = getRecordingDatabase()
        // The shared change counter of `RecordingDatabase` is raised before each new query is
        // built.
        RecordingDatabase.changeCount += 1L
        val queryBuilder = database.box.query()
        queryBuilder.equal(Recording_._category, category, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
        // The current time is read once, when the query is built, so the query result does not
        // move with the clock afterwards.
        queryBuilder.greater(Recording_.recording_start_time, TimeUtils.now())
        queryBuilder.order(Recording_.recording_start_time, 1)
        val query = queryBuilder.build()
        return RecordingDatabase.QueryObservable(query, streamId)
    }

    fun getQuotaChanges(): Observable<QuotaChange> = quotaChangePublisher

    fun getRecording(recordingId: String): Recording? = recordingStorage.getRecording(recordingId)

    fun getSeriesRecording(seriesRecordingId: String): SeriesRecording? = recordingStorage.getSeriesRecording(seriesRecordingId)

    /**
     * Synchronized on this object, so series writes from different io threads run one at a time.
     * "cancel" removes the stored series recording by its id, and a null argument is ignored.
     */
    @Synchronized
    fun updateLocalSeriesRecordings(seriesRecording: SeriesRecording?, action: String) {
        seriesRecording?.let {
            when (action) {
                "create", "update" -> recordingStorage.updateSeriesRecording(seriesRecording)
                "cancel" -> recordingStorage.removeSeriesRecordings(listOf(seriesRecording.id))
                else -> EventTracker.getInstance().log(LOG_TAG, LogLevel.DEBUG, "modifyLocalSeriesRecordings {$action} not matched")
            }
        }
    }

    /**
     * Fails fast with IllegalStateException unless the current storage is the database
     * implementation.
     */
    fun getRecordingDatabase(): RecordingDatabase {
        return recordingStorage as? RecordingDatabase
                ?: throw IllegalStateException("Recording storage implementation should be Recording DB!")
    }

    fun stopSync() {
        if (!storageEnabled) return
        recordingLoader.stop()
    }

    fun getRecordingActionSuccesses(): Observable<ContentData> {
        // The buffer holds emissions for subscribers that consume slowly, instead of failing them
        // with a backpressure error.
        return recordingActionSuccess.onBackpressureBuffer()
    }

    /**
     * Maps the allotted time to a quota type. Zero stays ZERO. -1, or a value equal to the
     * configured "unlimited_storage_quota", gives UNLIMITED. Any other positive value gives FIXED.
     * For example, 3600 gives FIXED, unless the config value is 3600 too, and -5 stays ZERO.
     */
    fun computeQuotaType(summary: RecordingUsageSummary): QuotaType {
        val time_alloted = summary.time_alloted
        var type = QuotaType.ZERO

        if (time_alloted != 0L) {
            if (time_alloted == -1L || time_alloted == (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getClientConfig().getLong("unlimited_storage_quota")) {
                type = QuotaType.UNLIMITED
            } else if (time_alloted > 0) {
                type = QuotaType.FIXED
            }
        }
        return type
    }

    fun getUsageSummary(): RecordingUsageSummary {
        return recordingStorage.getUsageSummary()
    }

    fun getRecordingByProgram(programId: String): Recording? {
        return recordingStorage.getRecordingByProgram(programId)
    }

    /**
     * Mirror of `queryUpcomingRecordings` for recordings whose start time is already in the past.
     * It filters on `start_time` rather than `recording_start_time` and passes a different order
     * flag.
     */
    fun queryRecordingsByCategory(category: String, streamId: Long): RecordingQueryObservable<Recording> {
        val database = getRecordingDatabase()
        RecordingDatabase.changeCount += 1L

        val queryBuilder = database.box.query()

        queryBuilder.equal(Recording_._category, category, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)

        // Like the upcoming query, this compares against the time the query is built.
        queryBuilder.less(Recording_.start_time, TimeUtils.now())

        queryBuilder.order(Recording_.start_time, 0)
        val query = queryBuilder.build()
        return RecordingDatabase.QueryObservable(query, streamId)
    }

    fun getRecordingIdsBySharedRef(sharedRefId: String): List<String> = recordingStorage.getRecordingIdsBySharedRef(sharedRefId)
}

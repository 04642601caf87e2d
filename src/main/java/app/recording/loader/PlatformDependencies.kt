/*
 * Gives the recording code access to the app's object graph through a dependency provider. Its one
 * loader maps a series to the channels it has recordings on.
 */
package app.recording.loader

import app.di.providers.DependencyProvider
import app.epg.guide.Channel
import com.symerex.client.connect.core.recording.RecordingUtils
import rx.Observable

/**
 * The app's dependencies that the recording screens and loaders use, taken from the object graph.
 */
class PlatformDependencies(val provider: DependencyProvider) {

    /**
     * The channels the series is recorded on, as the lineup knows them; channels the lineup lacks
     * are left out.
     */
    fun loadRecordings(seriesId: String): Observable<Channel> = Observable.defer {
        // Read inside defer, so the manager and the series' recordings are fetched anew at each
        // subscription, not when the Observable is built.
        val epgManager = provider.getEpgManager()
        // Recordings without a channel id are dropped, and distinct lists each channel once: ids
        // [a, a, null, b] become [a, b].
        val channelIds = RecordingUtils.getSeriesRecordings(seriesId).mapNotNull { it.channel_id }.distinct()
        Observable.from(channelIds.mapNotNull { epgManager.getChannelById(it) })
    }
}

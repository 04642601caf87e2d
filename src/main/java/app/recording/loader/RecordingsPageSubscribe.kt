/*
 * Pulls recordings page by page from the guide API as a synchronous Rx source. Each next() call
 * blocks on one paginated request and emits that page's summaries if there are any. It then stores
 * the returned cursor in the state for the following request. The stream completes after a page
 * with no summaries or no next cursor, or when the page counter reaches Integer.MAX_VALUE.
 */
package app.recording.loader

import app.playback.resume.CollectionUtils
import com.symerex.client.rest.data.Recording
import rx.Observer
import rx.observables.SyncOnSubscribe

class RecordingsPageSubscribe(private val source: RecordingsPageSource)
    : SyncOnSubscribe<RecordingsPageState, List<Recording>>() {
    /**
     * The counter lives in the object, not in the per-subscription state, so it keeps counting
     * across every subscription to the same instance.
     */
    private var pageCount = 0

    override fun generateState(): RecordingsPageState {
        return RecordingsPageState()
    }

    override fun next(state: RecordingsPageState?, observer: Observer<in List<Recording>>): RecordingsPageState {
        // A null state is replaced by a freshly generated one, so the request uses a new state's
        // initial cursor.
        val pageState = state ?: generateState()
        val recApi = source.loader.getRecordingApi()
        val response = recApi.guideApi
                .getAllRecordingsPaginatedV53(recApi.token,
                        recApi.profile, pageState.cursor)
                .toBlocking().value()

        pageState.cursor = response.next_page_cursor
        if (CollectionUtils.isNotEmpty(response.recording_summaries)) {
            observer.onNext(response.recording_summaries)
        }

        // Complete on the final page
        val hasNext = (CollectionUtils.isNotEmpty(response.recording_summaries)
                && CollectionUtils.hasText(response.next_page_cursor))
        val currentPage = ++pageCount

        if (!hasNext || currentPage == Integer.MAX_VALUE) {
            observer.onCompleted()
        }

        return pageState
    }
}

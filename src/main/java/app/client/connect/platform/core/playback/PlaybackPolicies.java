/*
 * Builds a deferred check that decides how a piece of content resumes. The lineup lookup runs on
 * subscription. Its answer, whether the content's channel must be skipped for the current lineup,
 * goes with the positions into ResumableContentFunc.
 */
package app.client.connect.platform.core.playback;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.data.ResumableContent;

import app.playback.policy.ResumableContentFunc;
import rx.Single;

/**
 * Decides how content can be resumed. Content whose channel is not in the current lineup is
 * blacked out here.
 */
public final class PlaybackPolicies {
    private PlaybackPolicies() {
    }

    /**
     * @param offset     seconds into the content to resume at, or -1
     * @param targetTime the time to resume at, or -1
     * @param liveTime   the live edge, or -1
     */
    public static Single<ResumableContent> create(ContentData content, int offset, long targetTime, long liveTime) {
        // fromCallable defers the EPG manager lookup until subscription, and a throw there reaches
        // the subscriber as an error.
        return Single.fromCallable(() -> AppManager.serviceComponent.getEpgDmaManager()
                        .shouldSkipAssociatedChannelForCurrentLineup(content))
                .map(new ResumableContentFunc(content, offset, targetTime, liveTime));
    }
}

/*
 * Receives the resolved next-episode ContentData and stores it in two places. The static
 * TvPlaybackFragment.playbackInfo model, when present, gets a NextEpisodeInfo built from the
 * current episode, the next episode and the parent content. The captured PlaybackItem gets the
 * episode in resolvedNextEpisode. A debug or info event is logged depending on whether a value
 * arrived.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.episodes.NextEpisodeInfo;
import app.playback.info.PlaybackInfoModel;
import app.playback.policy.PlaybackItem;
import app.playback.resume.TvPlaybackFragment;
import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class NextEpisodeResolver implements Action1 {
    public final PlaybackItem playbackState;

    public NextEpisodeResolver(PlaybackItem playbackState) {
        this.playbackState = playbackState;
    }

    @Override
    public final void call(Object data) {
        PlaybackItem playbackState = this.playbackState;
        ContentData resolvedNextEpisode = (ContentData) data;
        ContentData currentEpisode = playbackState.content;
        ContentData parentContent = playbackState.parentContent;
        PlaybackInfoModel playbackInfo = TvPlaybackFragment.playbackInfo;
        // The shared model is updated even when the resolved episode is null. In that case a
        // NextEpisodeInfo holding a null next episode replaces any earlier one.
        if (playbackInfo != null) {
            playbackInfo.nextEpisode = new NextEpisodeInfo(currentEpisode, resolvedNextEpisode, parentContent);
        }

        if (resolvedNextEpisode != null) {
            EventTracker.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.DEBUG, "Resolved Next Episode is of type - " + resolvedNextEpisode.contentType);
            playbackState.resolvedNextEpisode = resolvedNextEpisode;
        } else {
            EventTracker.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.INFO, "Didn't get Resolved Next Episode");
            // Clears any episode resolved earlier, so a null result leaves no stale value on the
            // item.
            playbackState.resolvedNextEpisode = null;
        }
    }
}

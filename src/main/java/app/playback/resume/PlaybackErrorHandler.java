/*
 * Rx error action that ignores the throwable and falls back to plain channel playback, through
 * ResumeController.playContent, for the channel id it stores.
 */
package app.playback.resume;

import rx.functions.Action1;

public final class PlaybackErrorHandler implements Action1<Throwable> {
    public final ResumeController target;
    public final String channelId;

    public PlaybackErrorHandler(ResumeController target, String channelId) {
        this.target = target;
        this.channelId = channelId;
    }

    @Override
    public void call(Throwable throwable) {
        target.playContent(channelId);
    }
}

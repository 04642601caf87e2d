/*
 * Handles the resumable-content result for a piece of content by starting playback directly or
 * falling back to a refetch of the channel's current program. When content is available, it builds
 * a ContentPlaybackState from the stored ContentData and the UserExperienceModel and hands it to a
 * new PlaybackSession. Otherwise it wraps a ResumeFetchAction. For an expired start-over, it parks
 * that action on StartOverPrompt and shows an expiry alert unless one is already flagged as
 * showing. For every other type, it runs the fetch at once.
 */
package app.playback.resume;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;

import app.playback.internal.ContentPlaybackState;
import app.playback.internal.StartOverPrompt;
import app.media.session.PlaybackSession;
import app.alerts.AlertDialogFactory;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Action performed upon obtaining the resumable content parameters required for changing
 * playback position.
 */
final class ResumableContentAction implements Action1<ResumableContent> {

    private final ResumeController controller;
    private final UserExperienceModel experience;
    private final ContentData contentData;
    /**
     * Passed to ResumeFetchAction in its channelId slot, so that action queries this value as a
     * channel.
     */
    private final String contentId;

    ResumableContentAction(ResumeController controller, UserExperienceModel experience,
                           ContentData contentData, String contentId) {
        this.controller = controller;
        this.experience = experience;
        this.contentData = contentData;
        this.contentId = contentId;
    }

    @Override
    public final void call(ResumableContent resumableContent) {

        if (resumableContent.isAvailable) {

            final boolean isCatchup = ResumableContent.Type.CATCHUP.equals(resumableContent.type);
            final boolean isLive = experience.mode == UserExperienceModel.Mode.LIVE_MODE;
            final long endPosition = experience.endPosition;
            final ContentPlaybackState playbackState = new ContentPlaybackState(contentData);

            // Integer division by 1000 drops the remainder, so an endPosition of 90500 gives a
            // start position of 90.
            playbackState.startPosition = endPosition / 1000L;
            playbackState.isBuffering = true;
            // Seeking is requested only for catch-up content outside live mode; in live mode the
            // state is marked prepared instead.
            playbackState.isSeeking = isCatchup && !isLive;
            playbackState.isPrepared = isLive;
            playbackState.isStopped = false;

            new PlaybackSession(controller.navigator, controller.host).play(playbackState);
        } else {
            final Action0 fetchAction = new ResumeFetchAction(controller, contentId, contentData);

            if (resumableContent.type == ResumableContent.Type.STARTOVER &&
                    !resumableContent.isAvailable) {
                // The prompt runs the fetch action once the user has seen the expiry message.
                StartOverPrompt.pendingAction = fetchAction;
                // The isShowing flag keeps repeated results from stacking alerts, while the
                // pending action is still replaced each time, so the latest fetch action wins.
                if (!StartOverPrompt.isShowing) {
                    AlertDialogFactory.AlertBuilder builder = new AlertDialogFactory.AlertBuilder();
                    builder.titleResId = R.string.startover_expired_title;
                    builder.messageResId = R.string.startover_expired_message;
                    builder.firstButtonRes = R.string.ok;
                    builder.cancelable = false;
                    builder.buttonClickListener = StartOverPrompt.ConfirmListener.INSTANCE;
                    builder.dismissListener = StartOverPrompt.DismissListener.INSTANCE;
                    builder.show();
                    StartOverPrompt.isShowing = true;
                }
            } else {
                fetchAction.call();
            }
        }
    }
}

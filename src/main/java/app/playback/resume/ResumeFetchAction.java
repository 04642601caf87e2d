/*
 * Re-reads the program airing now on a channel and restarts playback to match. It blocks until the
 * EPG manager's single for the current time yields a program, then compares that program's id with
 * the stored ContentData. On a match, it runs the location check and plays the channel's own
 * content in a new PlaybackSession. On a mismatch, it passes the channel id to
 * ResumeController.playContent.
 */
package app.playback.resume;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.rest.data.ProgramData;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.playback.internal.ContentPlaybackState;
import app.media.session.PlaybackSession;
import app.util.TimeUtils;

import rx.functions.Action0;
import rx.singles.BlockingSingle;

/**
 * Action performed when the program data is expired and should be re-fetched to change the playback
 * position.
 */
final class ResumeFetchAction implements Action0 {

    private final ResumeController controller;
    private final String channelId;
    private final ContentData contentData;

    ResumeFetchAction(ResumeController controller, String channelId, ContentData contentData) {
        this.controller = controller;
        this.channelId = channelId;
        this.contentData = contentData;
    }

    @Override
    public final void call() {

        // BlockingSingle.value waits on the calling thread for the result and throws if the source
        // fails, so a lookup error escapes from call instead of reaching either branch below.
        final ProgramData updatedProgram = (ProgramData) BlockingSingle.from(
                AppManager.appComponent.
                        getEpgManager().
                        getProgramsAt(channelId, TimeUtils.now())).value();

        // The channel still airs the same program: refresh the EPG data and replay the channel.
        // Otherwise the controller handles the channel.
        if (contentData.id.equals(updatedProgram.id)) {

            final EpgManager manager = AppManager.appComponent.getEpgManager();

            manager.epgDmaManager.checkIpLocation();

            final Channel channelData = manager.
                    getChannelById(channelId, EpgDmaManager.EpgDmaMode.Default);

            // When the channel is not found in Default mode, nothing is played and the session is
            // left as it is.
            if (channelData != null) {
                final ContentData channelContentData = ContentDataSourceFactory.toContentData(channelData);
                PlaybackSession session = new PlaybackSession(controller.navigator, controller.host);

                ContentPlaybackState playbackState = new ContentPlaybackState(channelContentData);
                playbackState.isStopped = false;

                session.play(playbackState);
            }
        } else {
            controller.playContent(channelId);
        }
    }
}

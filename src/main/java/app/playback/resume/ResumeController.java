/*
 * Chooses how playback starts for a piece of content. startPlayback makes a resume decision and
 * hands it to ResumableContentAction, falling back to playContent on error: no resume when the
 * policy disables it, live in lite UX mode, otherwise from PlaybackPolicies. resumeProgram first
 * looks up the program on its channel at its start time on an IO thread and handles the result on
 * the main thread. playContent resolves a channel from the EPG and plays it through a new
 * PlaybackSession.
 */
package app.playback.resume;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;

import app.ContentDataSourceFactory;
import app.di.providers.AppComponentImpl;
import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.client.connect.platform.core.playback.PlaybackPolicies;
import app.client.connect.platform.core.policy.ResumePolicy;
import app.media.session.PlaybackSession;
import app.playback.screen.PlaybackScreenHolder;

import rx.Single;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResumeController {

    /**
     * Passed to every PlaybackSession that playContent creates.
     */
    public PlaybackScreenHolder navigator;

    public ResumePolicy resumePolicy;
    public Subscription subscription;
    public ResumeCallback host;

    public static final String LOG_TAG = "d0";

    public ResumeController(PlaybackScreenHolder navigator, ResumeCallback host, ResumePolicy resumePolicy) {
        this.navigator = navigator;
        this.host = host;
        this.resumePolicy = resumePolicy;
    }

    /**
     * The IP location check runs before the lookup; an unknown channel id yields no channel, and
     * then nothing plays and no error is raised.
     */
    public final void playContent(String channelId) {
        final EpgManager epgManager = AppManager.serviceComponent.getEpgManager();
        epgManager.epgDmaManager.checkIpLocation();
        Channel channel = epgManager.getChannelById(channelId, EpgDmaManager.EpgDmaMode.Default);

        if (channel != null) {
            ContentData data = ContentDataSourceFactory.toContentData(channel);
            new PlaybackSession(navigator, host).play(data);
        }
    }

    /**
     * Resumes a program: its current data is looked up on its channel at its start time first.
     */
    public final void resumeProgram(ContentData content, UserExperienceModel experience) {
        String channelId = content.getChannelId();
        long startTime = content.getStartTime();
        // Both handlers get this controller; the error handler also gets the channel id and start
        // time of the failed lookup.
        AppManager.serviceComponent.getEpgManager().getProgramsAt(channelId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResumeProgramAction(this, experience), new ResumeErrorLogAction(this, channelId, startTime));
    }

    public final void startPlayback(ContentData data, UserExperienceModel program) {

        String channelId = data.getChannelId();
        Single playCommand;

        // With resume disabled, an OTHER result is built at once and no policy lookup runs.
        if (resumePolicy.isResumeDisabled()) {
            playCommand = Single.just(
                    new ResumableContent(ResumableContent.Type.OTHER, false));
        } else {
            // Lite UX mode also skips the policy lookup and treats the content as LIVE.
            if (((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getProfileManager().isLiteUXMode()) {
                playCommand = Single.just(new ResumableContent(ResumableContent.Type.LIVE, false));

            } else {
                playCommand = PlaybackPolicies.create(data, -1, -1L, -1L);
            }
        }

        // Every branch uses the same handlers: ResumableContentAction on success, plain channel
        // playback on error.
        playCommand.subscribe(
                new ResumableContentAction(this, program, data, channelId),
                new PlaybackErrorHandler(this, channelId)
        );
    }
}

/*
 * Rx action for the playback fragment that chooses what to play and starts it, unless the fragment
 * is not resumed or a standalone page is showing. Restricted auth mode and lite UX mode can clear
 * the remembered content first. A pending "/play" flow action takes precedence over pending
 * PlaybackFlow options, and those over the remembered content. With no content, a fallback channel
 * plays. Otherwise the fragment's ResumeController resumes the content by type, with channel
 * programs and recordings fetched on an io thread and handled on the main thread.
 */
package app.playback.resume;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.recording.RecordingManager;

import app.config.ConfigResolver;
import app.di.providers.AppComponentImpl;
import app.epg.guide.EpgManager;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackPolicy;
import app.client.connect.main.core.playback.request.PlayRequest;
import app.remotelog.EventTracker;
import app.client.connect.main.core.state.QuickChannelInfoStore;
import app.client.connect.main.tv.pages.standalone.StandalonePage;
import app.client.connect.main.tv.playback.DefaultChannelProvider;
import app.client.connect.main.tv.playback.PlaybackLauncher;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;
import app.playback.screen.PlaybackScreenHolder;

import rx.functions.Action0;
import rx.Single;

import java.util.Objects;

import rx.schedulers.Schedulers;

public final class PlaybackResumeAction implements Action0 {
    public final TvPlaybackFragment fragment;

    public PlaybackResumeAction(TvPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override // rx.functions.Action0
    public final void call() {
        TvPlaybackFragment fragment = this.fragment;
        // Does nothing at all unless the fragment is resumed and the current page of its screen is
        // not a StandalonePage.
        if (fragment.isResumed() && !(((PlaybackScreen) fragment.screenHolder).currentPage instanceof StandalonePage)) {
            ContentData contentData = fragment.experience.contentData;
            // Throws if the app component has no player store; the store itself is not used
            // further here.
            Objects.requireNonNull(((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getPlayerStore());
            ConfigResolver.INSTANCE.resolve();
            // In restricted mode, content the policy forbids is not resumed. With no default
            // channel, the guide opens and nothing plays. Otherwise the content is cleared, so the
            // branch below plays the fallback channel.
            if (AuthModeHelper.isRestricted() && !PlaybackPolicy.canPlayContent(contentData)) {
                if (DefaultChannelProvider.getDefaultChannel() == null) {
                    fragment.guideApi.openGuide();
                    return;
                }
                fragment.experience.contentData = null;
            }
            // Lite UX mode drops the remembered content; this only matters when neither a deep
            // link nor pending options take over below.
            if (((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getProfileManager().isLiteUXMode()) {
                fragment.experience.contentData = null;
            }
            FlowAction pendingFlowAction = fragment.getPendingFlowAction();
            // A pending flow action on path "/play" is only logged here; this method starts no
            // playback for it.
            if (pendingFlowAction != null && "/play".equals(pendingFlowAction.path)) {
                EventTracker.getInstance().log(TvPlaybackFragment.TAG, EventConstants.LogLevel.INFO, "Playing deep linked content");
            } else {
                PlaybackOptions playbackOptions = PlaybackFlow.pendingOptions;
                if (playbackOptions != null) {
                    PlaybackScreenHolder screenHolder = fragment.screenHolder;
                    // Cleared before starting, so these options are consumed once and a later call
                    // does not replay them.
                    PlaybackFlow.pendingOptions = null;
                    PlaybackFlow.startPlaybackFlow(playbackOptions, screenHolder, fragment);
                    QuickChannelInfoStore.getInstance().flags.put("quickChannelChangeInfoShown", Boolean.FALSE);
                } else {
                    UserExperienceModel experience = fragment.experience;
                    if (experience.contentData == null) {
                        new PlaybackLauncher(fragment.screenHolder, fragment).playFallbackChannel(false);
                        QuickChannelInfoStore.getInstance().flags.put("quickChannelChangeInfoShown", Boolean.FALSE);
                    } else {
                        ResumeController controller = fragment.resumeController;
                        Objects.requireNonNull(controller);
                        ContentData resumeContent = experience.contentData;
                        if (resumeContent == null) {
                            new PlaybackLauncher(controller.navigator, controller.host).playFallbackChannel(false);
                        } else {
                            ContentData.Type type = resumeContent.type;
                            // Dispatch by content type: program, channel, individual recording,
                            // then any VOD item; content matching none of these starts nothing.
                            if (type == ContentData.Type.PROGRAM) {
                                controller.resumeProgram(resumeContent, experience);
                            } else if (type == ContentData.Type.CHANNEL) {
                                String channelId = resumeContent.id;
                                long position = experience.lastPosition;
                                // -1 means no last position is known, so the channel falls back
                                // the same way as having no content at all.
                                if (position == -1L) {
                                    EventTracker.getInstance().log(ResumeController.LOG_TAG, EventConstants.LogLevel.DEBUG,
                                            "Media resume: could not get last playback position for {} channel id!! Falling back recent or first channel available.",
                                            new Object[]{channelId});
                                    new PlaybackLauncher(controller.navigator, controller.host).playFallbackChannel(false);
                                } else {
                                    ((TvPlaybackFragment) controller.host).showLoading();
                                    EpgManager epgManager = AppManager.instance.getEpgManager();
                                    // drop a lookup still running from an earlier resume
                                    rx.Subscription subscription = controller.subscription;
                                    if (subscription != null) {
                                        subscription.unsubscribe();
                                        controller.subscription = null;
                                    }
                                    // The position reaches the lookup divided by 1000 with integer
                                    // division, e.g. 90,999 becomes 90. Work is subscribed on the
                                    // io scheduler and observed on the Android main thread, so the
                                    // mapper and both result actions run on the main thread.
                                    Single programs = epgManager.getProgramsAt(channelId, position / 1000L).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                                    ChannelResumeMapper mapper = new ChannelResumeMapper(controller);
                                    Single mapped = programs.map(mapper);
                                    // Kept on the controller so the next channel resume can cancel
                                    // it in the step above.
                                    controller.subscription = mapped.subscribe(new ResumeProgramAction(controller, experience),
                                            new ResumeErrorLogAction(controller, channelId, position));
                                }
                            } else if (type == ContentData.Type.INDIVIDUAL_RECORDING) {
                                // The recording is fetched by its program_id on an io thread;
                                // success and failure are both delivered on the main thread, to
                                // actions holding the controller and the content.
                                RecordingManager.INSTANCE.fetchRecordingWithProgramData(resumeContent.recording.program_id).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new ResumeRecordingAction(controller, resumeContent), new ResumeRecordingErrorAction(controller, resumeContent));
                            } else if (resumeContent.isVod()) {
                                // VOD is played with resume set and both startOver and showInfo
                                // turned off.
                                PlayRequest request = new PlayRequest(resumeContent);
                                request.startOver = false;
                                request.showInfo = false;
                                request.resume = true;
                                new PlaybackLauncher(controller.navigator, controller.host).play(request);
                            }
                        }
                    }
                }
            }
        }
    }
}

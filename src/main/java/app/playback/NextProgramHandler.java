/*
 * Handles the program that follows the current catchup or recording, delivered as a pair of
 * program data and its recording. It either starts that program from a computed offset or finishes
 * the playback session. A null pair is reported through PlaybackErrorHelper, which logs the error
 * and finishes playback. If the screen has moved to another item, the result is dropped.
 */
package app.playback;

import app.media.session.PlaybackSession;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.ContentDataSourceFactory;
import app.playback.internal.ContentPlaybackState;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackPolicy;
import app.playback.policy.PlaybackUtils;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;

import rx.functions.Action1;

import kotlin.Pair;

public final class NextProgramHandler implements Action1 {
    public final ResumeCallback session;
    public final ContentData content;
    public final Recording recording;
    public final PlaybackScreenHolder context;

    public NextProgramHandler( ResumeCallback playbackSession, ContentData contentData, PlaybackScreenHolder playbackActivity, Recording recording) {
        this.session = playbackSession;
        this.content = contentData;
        this.context = playbackActivity;
        this.recording = recording;
    }

    @Override
    public final void call(Object data) {
        Pair pair = (Pair) data;
        if (pair != null) {
            ProgramData programData = (ProgramData) pair.getFirst();
            Recording liveRecording = (Recording) pair.getSecond();
            // Reference comparison. The handler acts only while the session's playback item still
            // holds the same ContentData object captured at construction, so a late result for an
            // earlier item does nothing.
            if (this.content == ((TvPlaybackFragment) this.session).playbackItem.content) {
                boolean startOverAvailable = PlaybackUtils.isStartOverActive(programData, MediaSessionManager.getInstance().session);
                // Continues only if the next program has a recording and either catchup is
                // enabled, or start-over is enabled and currently active for the media session.
                // Any other case finishes the session.
                if (liveRecording != null && (programData.is_catchup_enabled || programData.is_startover_enabled && startOverAvailable)) {
                    RecordingUtils recordingUtil = RecordingUtils.INSTANCE;
                    // The offset is the end of the current recording minus the start of the next
                    // one, clamped at zero. For example, if the current recording ends at 1000 and
                    // the next starts at 900, playback starts 100 in; if the next starts at 1100,
                    // the offset is 0.
                    long startPosition = Math.max(0L, recordingUtil.getTimeRange(this.recording).getEndTime() - recordingUtil.getTimeRange(liveRecording).getStartTime());

                    ContentData next = ContentDataSourceFactory.fromProgram(programData);
                    PlaybackSession playbackSession = new PlaybackSession(context, session);
                    ContentPlaybackState state = new ContentPlaybackState(next);
                    state.startPosition = startPosition;
                    state.liveStartOver = true;
                    state.startOverLinear = true;
                    playbackSession.play(state);
                } else {
                    new PlaybackSession(context, session).finish(false);
                }
            }
        }
        else {
            PlaybackErrorHelper.reportError(context, session, "Next catchup/recording program is not available");
        }
    }
}

package app.playback.resume;

import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.rest.data.ProgramData;

import app.ContentDataSourceFactory;
import app.media.session.PlaybackSession;

import rx.functions.Action1;

/**
 * Action performed upon obtaining program data: resumes playback with it, or closes the
 * playback when the program id is not valid.
 */
final class ResumeProgramAction implements Action1<ProgramData> {

    private final ResumeController controller;
    private final UserExperienceModel experience;

    ResumeProgramAction(ResumeController controller, UserExperienceModel experience) {
        this.controller = controller;
        this.experience = experience;
    }

    @Override
    public final void call(final ProgramData programData) {
        // A null or invalid program id cannot be turned into content to play, so the session is
        // closed instead of resumed; close(false) is the same exit the error actions use.
        if (ValidationUtils.isValid(programData.id)) {
            controller.startPlayback(ContentDataSourceFactory.toContentData(programData),
                    experience);
        } else {
            new PlaybackSession(controller.navigator, controller.host).close(false);
        }
    }
}

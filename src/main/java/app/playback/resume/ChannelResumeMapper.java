/*
 * Rx mapping step that hides the host fragment's loading indicator when a program arrives and
 * returns the program unchanged, so it can sit in a chain without changing the data.
 */
package app.playback.resume;

import com.symerex.client.rest.data.ProgramData;

import rx.functions.Func1;

/**
 * Hides the loading spinner once the program to resume a channel at has been found, and passes
 * the program on.
 */
public final class ChannelResumeMapper implements Func1<ProgramData, ProgramData> {
    public final ResumeController controller;

    public ChannelResumeMapper(ResumeController controller) {
        this.controller = controller;
    }

    @Override
    public ProgramData call(ProgramData programData) {
        ((TvPlaybackFragment) controller.host).hideLoading();
        return programData;
    }
}

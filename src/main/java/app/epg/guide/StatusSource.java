/*
 * A deferred source: the recording lookup by program id runs each time call() runs, not when the
 * source is built. A running recording reads "ongoing" whatever its stored status says.
 */
package app.epg.guide;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import rx.Single;
import rx.functions.Func0;

/**
 * The recording status of a program: "ongoing", "completed" or "scheduled", or "" when the
 * program has no recording.
 */
public class StatusSource implements Func0<Single<String>> {
    public final Program program;

    public StatusSource(Program program) {
        this.program = program;
    }

    @Override
    public Single<String> call() {
        Recording recording = RecordingUtils.INSTANCE.getRecordingByProgram(program.data.id);
        if (recording == null) {
            return Single.just("");
        }
        // A recording that is not ongoing and has a null status gives "", the same as no
        // recording.
        String status = RecordingUtils.INSTANCE.isOngoing(recording) ? "ongoing" : recording.recording_status;
        return Single.just(status != null ? status : "");
    }
}

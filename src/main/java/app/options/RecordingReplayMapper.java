/*
 * Turns a possibly null recording into a Single list of replay options, built against the stored
 * program's programData.
 */
package app.options;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;

import java.util.Collections;
import java.util.List;

import app.ContentDataSourceFactory;
import rx.Single;
import rx.functions.Func1;

/**
 * Maps the recording of the live program to the replay options: that recording, or none.
 */
public final class RecordingReplayMapper<T> implements Func1<T, Single<List<ContentData>>> {
    public final ContentData program;

    public RecordingReplayMapper(ContentData program) {
        this.program = program;
    }

    @Override
    public Single<List<ContentData>> call(T recording) {
        // A null recording yields an empty list emitted at once rather than an error, so
        // downstream simply sees no options.
        if (recording == null) {
            return Single.just(Collections.emptyList());
        }
        // The recording is cast to Recording whatever T is; the list always holds exactly one
        // item.
        return Single.just(Collections.singletonList(
                ContentDataSourceFactory.createFromRecording((Recording) recording, program.programData)));
    }
}

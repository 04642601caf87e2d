package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

/**
 * Extracts the program id from the recording or content data.
 */
public final class ProgramIdExtractor implements Func1<ContentData, String> {
    
    public static final ProgramIdExtractor INSTANCE = new ProgramIdExtractor();

    @Override
    public String call(ContentData data) {
        // Recordings are keyed by their program id, so a recording and its program count as the
        // same item.
        return data.recording != null ? data.recording.program_id : data.id;
    }

}

/*
 * Maps a REST program response to its first program; the response's programs list must hold at
 * least one entry.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ProgramResponse;

public final class ProgramDataExtractor implements rx.functions.Func1 {

    public static final ProgramDataExtractor INSTANCE = new ProgramDataExtractor();

    @Override
    public final Object call(Object restProgramResponse) {
        ProgramResponse response = (ProgramResponse) restProgramResponse;
        return response.programs.get(0);
    }
}

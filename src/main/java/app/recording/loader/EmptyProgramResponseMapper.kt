/*
 * Error fallback mapper that turns any throwable, including null, into a newly constructed
 * ProgramResponse and discards the error.
 */
package app.recording.loader

import com.symerex.client.rest.data.ProgramResponse
import rx.functions.Func1

object EmptyProgramResponseMapper : Func1<Throwable, ProgramResponse> {
    override fun call(t: Throwable?): ProgramResponse {
        return ProgramResponse()
    }
}

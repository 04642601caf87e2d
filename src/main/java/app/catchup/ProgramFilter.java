/*
 * Keeps a program only when it starts inside the half-open window [startBound, endBound) and is
 * not suspended before nowTime.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import rx.functions.Func1;

public final class ProgramFilter implements Func1 {
    public final long endBound;
    public final long nowTime;
    public final long startBound;

    @Override
    public final Object call(Object item) {
        ContentData content = (ContentData) item;
        long startBound = this.startBound;
        long endBound = this.endBound;
        long nowTime = this.nowTime;
        ProgramData data = content.programData;
        long suspensionTime = data.suspension_time;
        long startTime = data.start_time;
        // Example with bounds 7200 and 50400: a start of 50400 fails and a start of 7200 passes.
        // suspension_time 0 means never suspended, so only a nonzero value earlier than nowTime
        // rejects a program.
        if (startBound > startTime || startTime >= endBound || (suspensionTime != 0 && suspensionTime < nowTime)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public ProgramFilter(long startBound, long endBound, long nowTime) {
        this.startBound = startBound;
        this.endBound = endBound;
        this.nowTime = nowTime;
    }
}

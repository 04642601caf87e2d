/*
 * Puts each program into its channel's list in the shared map, paired with the latest time from
 * withLatestFrom, and passes the program on unchanged.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import java.util.List;
import java.util.Map;

public final class ProgramGrouper implements rx.functions.Func2 {
    public final Map groups;

    @Override
    public final Object call(Object item, Object now) {
        Map map = this.groups;
        ContentData content = (ContentData) item;
        Long l = (Long) now;
        ProgramData data = content.programData;
        List programList = (List) map.get(data.channel_id);
        // Only channels already present as keys are filled, and only with programs that have
        // ended: an end_time equal to now counts, one later than now does not.
        if (!(programList == null || data.end_time > l)) {
            programList.add(content);
        }
        return content;
    }

    public ProgramGrouper(Map groups) {
        this.groups = groups;
    }
}

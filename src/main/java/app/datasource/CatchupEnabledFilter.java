package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import app.ContentDataSourceFactory;
import app.util.TimeUtils;

import rx.functions.Func1;

/**
 * Keeps catch-up enabled programs whose suspension time has not passed and which are not clips.
 */
public final class CatchupEnabledFilter implements Func1<ProgramData, Boolean> {
    
    public static final CatchupEnabledFilter INSTANCE = new CatchupEnabledFilter();
    
    @Override
    public Boolean call(ProgramData program) {
        // The program is converted only to run the clip check.
        ContentData data = ContentDataSourceFactory.programToContent(program);
        // A suspension time (epoch seconds) equal to now still counts as available.
        return (program.is_catchup_enabled && program.suspension_time >= TimeUtils.now()) && !data.isClip();
    }

}

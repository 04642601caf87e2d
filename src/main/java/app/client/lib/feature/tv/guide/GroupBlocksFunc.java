/*
 * Splits one page of programs into 1800-second (half-hour) ProgramBlocks for the guide. The block
 * being filled is kept on the shared LoadContext, so a block that is still open at the end of one
 * page carries over into the next call. It is emitted only once the request reports no more pages.
 * The call returns the blocks completed so far as an Observable, or an empty Observable when the
 * page is empty.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.datasources.ContentData;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class GroupBlocksFunc implements Func1 {
    public final ProgramLoader.LoadContext owner;

    public GroupBlocksFunc(ProgramLoader.LoadContext loadContext) {
        this.owner = loadContext;
    }

    @Override
    public Object call(Object obj) {
        ProgramLoader.LoadContext loadContext = this.owner;
        List<ContentData> list = (List<ContentData>) obj;
        // An empty page emits nothing and leaves any open block untouched on the context.
        if (CollectionUtils.isEmpty(list)) {
            return Observable.empty();
        }
        List blocks = new ArrayList();
        // The first block starts at the later of the first program's block start and the request
        // window start. For example, block start 1000 and window start 1200 give a block from 1200
        // to 3000.
        if (loadContext.block == null) {
            loadContext.block = new ProgramBlock(
                    Math.max(TimeUtils.toBlockStart(((ContentData) list.get(0)).programData.start_time),
                            loadContext.request.windowStart
                    ),
                    1800
            );
        }
        for (ContentData contentData : list) {
            // While the open block is the current one (its start equals host.nowSeconds), any
            // program that overlaps it is collected, not just programs starting inside it.
            // Programs whose end_time is already past on the wall clock are dropped.
            if (loadContext.block.startSeconds == loadContext.host.nowSeconds
                    && contentData.programData.start_time < loadContext.block.endSeconds()
                    && contentData.programData.end_time > loadContext.block.startSeconds) {
                if (contentData.programData.end_time > TimeUtils.nowSeconds()) {
                    loadContext.block.programs.add(contentData);
                }
            } else if (contentData.programData.start_time >= loadContext.request.windowStart) {
                // A program starting within the open block joins it. Otherwise the open block is
                // closed and kept only if it holds programs, and a new block opens at this
                // program's block start.
                if (ContentDataSourceFactory.isBetween(contentData.programData.start_time,
                        loadContext.block.startSeconds, loadContext.block.endSeconds()
                )) {
                    loadContext.block.programs.add(contentData);
                } else {
                    if (loadContext.block != null && !loadContext.block.programs.isEmpty()) {
                        blocks.add(loadContext.block);
                    }
                    loadContext.block = new ProgramBlock(
                            TimeUtils.toBlockStart(contentData.programData.start_time), 1800
                    );
                    loadContext.block.programs.add(contentData);
                }
            }
        }
        // While more pages are due, the open block stays on the context for the next page. On the
        // last page it is flushed and cleared, so a later request starts a new block.
        if (!loadContext.request.hasMore()) {
            if (loadContext.block != null && !loadContext.block.programs.isEmpty()) {
                blocks.add(loadContext.block);
                loadContext.block = null;
            }
        }
        return Observable.from(blocks);
    }
}

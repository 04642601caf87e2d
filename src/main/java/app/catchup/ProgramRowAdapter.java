/*
 * Loads catch-up channel rows in chunks of 30 channels. The constructor keeps only
 * catch-up-enabled channels, in list order, and works out how many extra chunks must load first to
 * reach the current channel. loadMore merges those chunks on the io scheduler, sorts the resulting
 * rows and hands them to ChunkAppender on the main thread. Each chunk queries the last twelve
 * hours for its channels, groups the programs that have ended by channel, and builds one
 * ChannelRow per channel, including channels with no programs. loadOffset is the cursor into
 * catchupChannels and advances as each chunk is built.
 */
package app.catchup;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import app.epg.guide.Channel;
import app.epg.guide.ProgramBatch;
import app.epg.helpers.AbstractRowAdapter;
import app.playback.resume.ProgressHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProgramRowAdapter extends AbstractRowAdapter {
    public static final String TAG = "d0";
    /**
     * Keyed by channel id in the original order; a repeated id keeps its first position but holds
     * the later channel.
     */
    public final Map<String, Channel> catchupChannels;
    public List<Channel> channels;
    /**
     * Extra chunks still to preload on top of the first one; it reaches zero during the first
     * loadMore.
     */
    public int chunkCount;
    public final Context context;
    public int loadOffset = 0;
    public RowLoadListener listener;
    public final ArrayObjectAdapter repository;
    public PresenterSelector timeSource;
    public final long windowStart;

    public interface RowLoadListener {
    }

    public ProgramRowAdapter(Context context, List<Channel> channels, long windowStart, ArrayObjectAdapter repository, Channel current, PresenterSelector timeSource, RowLoadListener rowLoadListener) {
        this.context = context;
        this.channels = channels;
        this.catchupChannels = new LinkedHashMap<>(channels.size());
        for (Channel channel : channels) {
            if (channel.data.is_catchup_enabled) {
                this.catchupChannels.put(channel.id, channel);
            }
        }
        this.windowStart = windowStart;
        this.repository = repository;
        // The current channel's index in the full channel list, divided by 30: index 65 gives 2
        // extra chunks. An empty list gives -1, and -1 / 30 is 0 in integer division.
        this.chunkCount = findStartIndex(current.number, channels) / 30;
        this.timeSource = timeSource;
        this.listener = rowLoadListener;
    }

    @Override
    public int getCount() {
        return this.repository.size();
    }

    @Override
    public Completable loadMore() {
        if (this.catchupChannels.isEmpty()) {
            // With no catch-up channels, the listener must be a ChannelBrowseFragment.RowListener;
            // its fragment hides progress and shows a focusable empty view.
            ChannelBrowseFragment.RowListener rowListener = (ChannelBrowseFragment.RowListener) this.listener;
            ((ProgressHost) rowListener.fragment.dataHolder).hideProgress();
            rowListener.fragment.emptyView.setVisibility(View.VISIBLE);
            rowListener.fragment.emptyView.setFocusable(true);
            rowListener.fragment.emptyCallback.onEmpty();
            return Completable.complete();
        }
        if (this.loadOffset >= this.catchupChannels.size()) {
            return Completable.complete();
        }
        // loadNextChunk advances loadOffset when it is called, not when it is subscribed, so each
        // call in this loop claims the next 30 ids.
        Observable ret = loadNextChunk().subscribeOn(Schedulers.io());
        // Preload the chunks up to the one holding the current channel
        while (this.chunkCount > 0) {
            ret = Observable.merge(ret, loadNextChunk().subscribeOn(Schedulers.io()));
            this.chunkCount--;
        }
        ProgramBatch batch = new ProgramBatch();
        // The merged chunks may finish in any order, so the flattened rows are sorted with
        // BatchAction before ChunkAppender receives them as one list.
        return ret.flatMap((Func1<List, Observable>) Observable::from).toSortedList(new BatchAction(batch)).observeOn(AndroidSchedulers.mainThread()).doOnNext(new ChunkAppender(this)).toCompletable();
    }

    /**
     * Compares channel numbers with the given value, here the current channel's number. It returns
     * the first exact match, otherwise the index before the first larger number (at least 0),
     * otherwise the last index. For numbers 1, 5, 9: value 5 or 6 gives 1, value 0 gives 0, and
     * value 12 gives 2.
     */
    public final int findStartIndex(long windowStart, List<Channel> channels) {
        int i = 0;
        while (i < channels.size()) {
            long channelTime = channels.get(i).number;
            if (channelTime == windowStart) {
                return i;
            }
            if (channelTime > windowStart) {
                return Math.max(0, i - 1);
            }
            i++;
        }
        return channels.size() - 1;
    }

    public final Observable<List<ChannelRow>> loadNextChunk() {
        if (this.loadOffset >= this.catchupChannels.size()) {
            return Observable.empty();
        }
        int start = this.loadOffset;
        // Example: with 70 catch-up channels and loadOffset 60, the ids are those at 60 to 69 and
        // loadOffset becomes 70, so the next call returns an empty stream.
        List<String> ids = new ArrayList<>(this.catchupChannels.keySet()).subList(start, Math.min(start + 30, this.catchupChannels.size()));
        this.loadOffset += ids.size();
        // Every id starts with an empty list, so each channel gets a row, and ProgramGrouper
        // ignores programs of channels outside this chunk.
        Map<String, List> programMap = new LinkedHashMap<>(ids.size());
        for (String id : ids) {
            programMap.put(id, new LinkedList<>());
        }
        // A fresh repository for each chunk, shared by the chunk's loader and by every pager built
        // from it.
        ChannelRepository chunkRepository = new ChannelRepository();
        Observable programs = Observable.defer(new ChannelProgramsLoader(chunkRepository, ids, this.windowStart));
        Observable now = Observable.defer(NowSupplier.INSTANCE);
        ProgramGrouper programGrouper = new ProgramGrouper(programMap);
        Observable grouping = programs.withLatestFrom(now, programGrouper);
        // Rows are built only after the grouped program stream completes, one per map entry in id
        // order, and are emitted as a single list.
        return grouping.toCompletable().andThen(Observable.from(programMap.entrySet())).map(new EntryToRowFunc(this, chunkRepository)).toList();
    }
}

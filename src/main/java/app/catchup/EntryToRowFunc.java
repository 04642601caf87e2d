/*
 * Turns one chunk entry, a channel id with its already grouped programs, into a ChannelRow that is
 * backed by a new adapter and by an EpgPager sharing the chunk's repository.
 */
package app.catchup;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.epg.guide.Channel;

import java.util.Collection;
import java.util.Map;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class EntryToRowFunc implements Func1 {
    public final ProgramRowAdapter adapter;
    public final ChannelRepository repository;

    @Override
    public final Object call(Object item) {
        ProgramRowAdapter programRowAdapter = this.adapter;
        ChannelRepository chunkRepository = this.repository;
        Map.Entry entry = (Map.Entry) item;
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(programRowAdapter.timeSource);
        adapter.addAll(0, (Collection) entry.getValue());
        // The key comes from catchupChannels, because ProgramRowAdapter fills the chunk map with
        // its ids, so the lookup finds the channel.
        Channel channel = programRowAdapter.catchupChannels.get(entry.getKey());
        // windowStart becomes the pager's now, the reference point from which it pages back in
        // time.
        EpgPager pager = new EpgPager(programRowAdapter.context, channel.id, adapter, chunkRepository, programRowAdapter.windowStart, programRowAdapter.listener);
        // A channel with no programs in the first window starts its own pager load on the io
        // scheduler; completion does nothing and errors go to LoadErrorHandler.
        if (adapter.size() == 0) {
            pager.load().subscribeOn(Schedulers.io()).subscribe(NoOpAction.INSTANCE, LoadErrorHandler.INSTANCE);
        }
        return new ChannelRow(channel, (int) channel.number, pager);
    }

    public EntryToRowFunc(ProgramRowAdapter adapter, ChannelRepository repository) {
        this.adapter = adapter;
        this.repository = repository;
    }
}

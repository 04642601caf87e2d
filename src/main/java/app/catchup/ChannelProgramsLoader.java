/*
 * Builds, when a deferred subscription calls it, the program stream for a set of channels. The
 * stream is a twelve-hour query that ChannelFlatten resubscribes and that ProgramFilter filters
 * against the window and against the time of the call.
 */
package app.catchup;

import app.datasource.ProgramQuery;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public final class ChannelProgramsLoader implements Func0 {
    public final List channelIds;
    public final ChannelRepository repository;
    public final long startTime;

    @Override
    public final Object call() {
        ChannelRepository repository = this.repository;
        List channelIds = this.channelIds;
        long startTime = this.startTime;
        // The source is reset on every build, including when the id list is empty.
        repository.source.reset();
        ArrayList ids = new ArrayList<>(channelIds.size());
        ids.addAll(channelIds);
        Observable result;
        // With no channels there is no query, and the stream completes at once.
        if (ids.isEmpty()) {
            result = Observable.empty();
        } else {
            // Twelve hours ending at the next full hour after the start time
            long windowEnd = startTime - startTime % 3600L + 3600L;
            // Example: startTime 50000 gives 50000 - 3200 + 3600 = 50400, so the window runs from
            // 7200 to 50400. A start exactly on the hour, such as 7200, still moves on to the next
            // hour, 10800.
            long windowStart = windowEnd - 43200L;
            ProgramQuery query = new ProgramQuery();
            query.channelIds.addAll(ids);
            query.startTime = windowStart;
            query.duration = 43200L;
            // The current time is read once here, so every repeated load is filtered against the
            // same moment.
            long now = TimeUtils.now();
            Observable programs = repository.source.load(query);
            ChannelFlatten repeatHandler = new ChannelFlatten(repository);
            // The repeat handler subscribes to the source again each time the previous load
            // completes, while its predicate holds.
            result = programs.repeatWhen(repeatHandler).subscribeOn(Schedulers.trampoline())
                    .filter(new ProgramFilter(windowStart, windowEnd, now));
        }
        return result;
    }

    public ChannelProgramsLoader(ChannelRepository repository, List channelIds, long startTime) {
        this.repository = repository;
        this.channelIds = channelIds;
        this.startTime = startTime;
    }
}

/*
 * One shared, stateless instance. Each call copies the list before wrapping it, so later changes
 * to the loaded list don't show through the returned view, and callers cannot modify it.
 */
package app.epg.guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Hands out a loaded channel list as a read-only copy, like getChannels does for the stored one.
 */
public final class LoadedChannelsFunction implements Func1<List<Channel>, List<Channel>> {
    public static final LoadedChannelsFunction INSTANCE = new LoadedChannelsFunction();

    @Override
    public List<Channel> call(List<Channel> channels) {
        return Collections.unmodifiableList(new ArrayList<>(channels));
    }
}

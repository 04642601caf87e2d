/*
 * Declares the guide's feed: an observable channel list, viewport changes that drive program
 * loading, and a listener for loaded programs that can be set and cleared.
 */
package app.epg.guide;

import java.util.List;

import rx.Observable;

/**
 * The guide's source of channels and programs.
 */
public interface ChannelSource {
    Observable<List<Channel>> getChannels();

    void clearListener();

    void onViewportChanged(Viewport viewport);

    void setListener(Listener listener);

    /**
     * Receives the programs loaded for the viewport.
     */
    interface Listener {
    }
}

/*
 * Holds a playback fragment as a StartOverResumer listener, adding no methods.
 */
package app.playback.resume;

public final class SessionCallback implements StartOverResumer.Listener
{
    public final TvPlaybackFragment session;

    public SessionCallback(TvPlaybackFragment session) {
        this.session = session;
    }
}

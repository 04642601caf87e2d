package app.playback.resume;

/**
 * Keeps the presenter so StartOverResumer listener callbacks can reach it.
 */
public final class SessionCallback implements StartOverResumer.Listener
{
    public final PlaybackPresenter2 session;

    public SessionCallback(PlaybackPresenter2 session) {
        this.session = session;
    }
}

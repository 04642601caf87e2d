package app.ondemand;

/**
 * Clears the owner's lineup map whenever a result arrives; the result itself is ignored.
 */
public final class ClearCallback implements j0.j0.b {
    public final NonSeriesEpisodesLoader owner;

    @Override
    public final void call(Object o) {
        NonSeriesEpisodesLoader owner = this.owner;
        EpisodeResult result = (EpisodeResult) o;
        owner.lineupMap.clear();
    }

    public ClearCallback(NonSeriesEpisodesLoader owner) {
        this.owner = owner;
    }
}

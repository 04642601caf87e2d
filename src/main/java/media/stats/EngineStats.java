/*
 * Holds one sample of streaming statistics as public fields that callers set and read directly;
 * toString renders all four as one line of text.
 */
package media.stats;

import app.player.base.stats.PlayerStats;

/**
 * One sample of the engine's streaming statistics: the estimated bandwidth and the variant
 * playing, in bits per second.
 */
public class EngineStats extends PlayerStats {
    public long bandwidth;
    public long bitrate;
    public String variantName;
    public String playlistId;

    @Override
    public String toString() {
        return "EngineStats{bandwidth=" + bandwidth + ", bitrate=" + bitrate + ", variant=" + variantName
                + ", playlist=" + playlistId + "}";
    }
}

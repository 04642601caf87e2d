/*
 * Accessor-only extension of PlaybackInfo that adds asset, time window, restart, ad break, format
 * and owner details for a playback item.
 */
package app.playback.api;

public interface ExtendedPlaybackInfo extends PlaybackInfo {
    public abstract String getAssetId();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract boolean isRestartable();

    public abstract String getAdBreakUrl();

    public abstract String getFormat();

    public abstract String getMediaInfoId();

    public abstract String getUserId();

    public abstract String getShardId();
}

/*
 * Read-only description of one item to play, and ExtendedPlaybackInfo adds to it. The getters fall
 * into groups: identity and labels (content id, title, channel name), stream location and form
 * (url, StreamInfo, MediaType, bitrate, aspect ratio, PlayerType), timing (live flag, duration,
 * start position, recording start, timeshift), session and access (session id, profile, token,
 * PlaybackConfiguration), DRM and licensing (DRM type and drm, license url, sku id, switch group,
 * media class), and ad zones and DAI fields. PlaybackStartEvent carries one of these together with
 * the player it belongs to. Every member is abstract, so the values and their units come from the
 * implementing class.
 */
package app.playback.api;

import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import app.player.base.info.StreamInfo;
import media.player.TimeshiftSettings;

public interface PlaybackInfo {
    public abstract String getContentId();

    public abstract String getTitle();

    public abstract String getChannelName();

    public abstract boolean isLive();

    public abstract StreamInfo getStreamInfo();

    public abstract MediaType getMediaType();

    public abstract long getDuration();

    public abstract int getBitrate();

    public abstract PlayerType getPlayerType();

    public abstract String getUrl();

    public abstract long getStartPosition();

    /**
     * When a recording's stream starts (epoch seconds), which its media time counts from; 0 for
     * other content.
     */
    public abstract long getRecordingStartTime();

    public abstract String getSessionId();

    public abstract String getProfile();

    public abstract String getToken();

    public abstract PlaybackConfiguration getPlaybackConfiguration();

    public abstract String getLicenseUrl();

    public abstract String getDrmType();

    public abstract String getSkuId();

    public abstract String getSwitchGroup();

    public abstract String getDrm();

    public abstract String getMediaClass();

    public abstract String getAdZone();

    public abstract String getDaiMediaId();

    public abstract String getDaiMediaClass();

    public abstract String getAspectRatio();

    public abstract boolean isDaiChannel();

    public abstract String getZoneId();

    /**
     * How far back a live stream may be rewound, or null when it may not.
     */
    public abstract TimeshiftSettings getTimeshiftSettings();
}

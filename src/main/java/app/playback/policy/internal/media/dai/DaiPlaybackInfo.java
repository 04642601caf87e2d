/*
 * Adds one check to the playback info: whether dynamic ad insertion applies to this content.
 */
package app.playback.policy.internal.media.dai;

import app.playback.api.PlaybackInfo;

/**
 * Playback of content that may carry dynamically inserted ads.
 */
public interface DaiPlaybackInfo extends PlaybackInfo {
    boolean supportsDai();
}

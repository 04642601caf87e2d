/*
 * Gives each playback data parameter a short key string, returned by getParamType. For example,
 * SESSION_ID gives "sid" and PACKAGE_COUNT gives "pk".
 */
package com.symerex.client.connect.core.media.constants;

/**
 * Short keys for playback data params.
 */
public enum MediaPlaybackParams {

    UID("uid"),
    SESSION_ID("sid"),
    PLAY_ID("i"),
    NETWORK_TYPE("nwk"),
    PACKAGE_COUNT("pk"),
    IN_HOME("ih"),
    ANT_ID("antid"),
    SST("sst");

    private final String mMediaParamType;

    MediaPlaybackParams(String mediaParamType) {
        mMediaParamType = mediaParamType;
    }

    public String getParamType() {
        return mMediaParamType;
    }
}

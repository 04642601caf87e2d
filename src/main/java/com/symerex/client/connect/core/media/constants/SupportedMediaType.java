/*
 * Each supported type takes its string from the matching MediaClass constant when the enum loads,
 * and toString returns it.
 */
package com.symerex.client.connect.core.media.constants;

public enum SupportedMediaType {
    LIVE(MediaClass.TV.toString()),
    VOD(MediaClass.VOD.toString()),
    RECORDING(MediaClass.RECORDING.toString());

    private final String mMediaType;

    SupportedMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    @Override
    public String toString() {
        return mMediaType;
    }
}

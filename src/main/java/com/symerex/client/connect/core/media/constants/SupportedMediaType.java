package com.symerex.client.connect.core.media.constants;

public enum SupportedMediaType {
    /**
     * LIVE shares the "tv" text of MEDIA_CLASS.TV, so LIVE.toString() returns "tv".
     */
    LIVE(MediaConstants$MEDIA_CLASS.TV.toString()),
    VOD(MediaConstants$MEDIA_CLASS.VOD.toString()),
    RECORDING(MediaConstants$MEDIA_CLASS.RECORDING.toString());

    private final String mMediaType;

    SupportedMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    @Override
    public String toString() {
        return mMediaType;
    }
}

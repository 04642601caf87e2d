/*
 * Four audio track variants, each tagged with a lowercase string; the is* checks test that string
 * by substring.
 */
package com.symerex.client.mediaengine;

public enum MobiAudioTrackType {
    DES_SURROUND("des_surround"),
    SURROUND("surround"),
    DES_STEREO("des_stereo"),
    STEREO("stereo");

    private String type;

    private MobiAudioTrackType(String type) {
        this.type = type;
    }

    public boolean isDes() {
        return type.contains("des");
    }

    public boolean isStereo() {
        return type.contains("stereo");
    }

    public boolean isSurround() {
        return type.contains("surround");
    }

    /**
     * Returns the tag, for example "des_stereo", not the constant name.
     */
    @Override
    public String toString() { return type; }

}

/*
 * Sorts an audio track by its ExoPlayer MIME type into the few codecs the app tells apart, and
 * says which of them are Dolby.
 */
package media.audio;

import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Audio codec of a track.
 */
public enum AudioCodec {
    AAC,
    AC3,
    EAC3,
    OTHER;

    public boolean isDolby() {
        return this == AC3 || this == EAC3;
    }

    /**
     * E-AC-3 with JOC counts as EAC3; a null or unmatched type gives OTHER.
     */
    public static AudioCodec fromMimeType(String mimeType) {
        if (MimeTypes.AUDIO_AAC.equals(mimeType)) {
            return AAC;
        } else if (MimeTypes.AUDIO_AC3.equals(mimeType)) {
            return AC3;
        } else if (MimeTypes.AUDIO_E_AC3.equals(mimeType) || MimeTypes.AUDIO_E_AC3_JOC.equals(mimeType)) {
            return EAC3;
        }
        return OTHER;
    }
}

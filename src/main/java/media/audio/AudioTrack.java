/*
 * An immutable audio track built from an ExoPlayer track format; id and language are null when the
 * format has none.
 */
package media.audio;

/**
 * One audio track of a stream.
 */
public class AudioTrack {
    public final String id;
    public final String language;
    public final AudioCodec codec;

    public AudioTrack(String id, String language, AudioCodec codec) {
        this.id = id;
        this.language = language;
        this.codec = codec;
    }

    @Override
    public String toString() {
        return "AudioTrack{" + id + ", " + language + ", " + codec + "}";
    }
}

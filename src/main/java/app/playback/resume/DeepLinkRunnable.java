package app.playback.resume;

import android.net.Uri;

import java.util.Objects;

/**
 * Posts a deep link to the presenter, parsing the string only when the runnable runs.
 */
public final class DeepLinkRunnable implements Runnable {
    public final PlaybackPresenter2 fragment;
    public final String uri;

    public DeepLinkRunnable(PlaybackPresenter2 playbackPresenter2, String str) {
        this.fragment = playbackPresenter2;
        this.uri = str;
    }

    public final void run() {
        PlaybackPresenter2 fragment = this.fragment;
        String link = this.uri;
        Objects.requireNonNull(fragment);
        // Uri.parse does not validate the string; malformed input still yields a Uri.
        Uri parsedUri = Uri.parse(link);
        fragment.handleDeepLink(parsedUri);
    }
}

/*
 * Carries a fragment and a link string; running it parses the string with Uri.parse and hands the
 * resulting Uri to the fragment's handleDeepLink.
 */
package app.playback.resume;

import android.net.Uri;

import java.util.Objects;

public final class DeepLinkRunnable implements Runnable {
    public final TvPlaybackFragment fragment;
    public final String uri;

    public DeepLinkRunnable(TvPlaybackFragment fragment, String uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    public final void run() {
        TvPlaybackFragment fragment = this.fragment;
        String link = this.uri;
        // Throws NullPointerException before any parsing if no fragment was given.
        Objects.requireNonNull(fragment);
        Uri parsedUri = Uri.parse(link);
        fragment.handleDeepLink(parsedUri);
    }
}

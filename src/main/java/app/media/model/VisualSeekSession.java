/*
 * Ties a visual seek model to the token of its media session, fixed when made.
 */
package app.media.model;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * The media session a visual seek model belongs to.
 */
public class VisualSeekSession {
    public final MediaSessionCompat.Token token;

    public VisualSeekSession(MediaSessionCompat.Token token) {
        this.token = token;
    }
}

/*
 * Static helper, which cannot be instantiated, that loads a profile's avatar into a Drawee view.
 */
package app.profile;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.rest.data.Profile;

/**
 * Shows a profile's avatar image.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /**
     * Loads the profile's avatar URL into the view; a profile without one leaves the view empty.
     */
    public static void loadAvatar(Profile profile, SimpleDraweeView view) {
        String url = profile.avatarUrl;
        // A missing URL still sets null instead of skipping the call, so a reused view does not
        // keep the last profile's image; the profile itself must not be null.
        view.setImageURI(url == null || url.isEmpty() ? null : Uri.parse(url));
    }
}

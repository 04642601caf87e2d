/*
 * Static checks of text that arrives from outside the app; the class cannot be instantiated.
 */
package app.playback.resume;

import android.net.Uri;

import java.util.List;

/**
 * Checks of texts received from outside the app.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * A deep link is valid when it is a URI whose path has a "play" segment followed by what to
     * play.
     */
    public static boolean isValidDeepLink(String deepLink) {
        // Anything CollectionUtils.isBlank reports as blank is rejected before the URI is parsed.
        if (CollectionUtils.isBlank(deepLink)) {
            return false;
        }
        // Only the first "play" segment counts, and it must have at least one segment after it;
        // for example "/play/42" gives ["play","42"], so 0 + 1 < 2 is true, while "/x/play" gives
        // 1 + 1 < 2, which is false.
        List<String> segments = Uri.parse(deepLink).getPathSegments();
        int play = segments.indexOf("play");
        return play >= 0 && play + 1 < segments.size();
    }
}

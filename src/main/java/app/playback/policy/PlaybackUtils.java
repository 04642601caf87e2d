/*
 * Static helpers that read values from the app's shared config model, choose a text to show for an
 * error, and decide whether start-over applies now. The start-over check compares the current time
 * with the program's airing window.
 */
package app.playback.policy;

import android.content.Context;

import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.rest.data.ProgramData;

import app.AppModels;
import app.media.session.PlaybackSession;
import app.util.TimeUtils;

/**
 * Small playback helpers: config values, error texts and what the live program allows.
 */
public final class PlaybackUtils {
    public static final String logTag = "PlaybackUtils";

    private PlaybackUtils() {
    }

    public static String getConfigString(String key) {
        // Reads through the shared AppModels instance on every call.
        return AppModels.getInstance().getString(key);
    }

    /**
     * The text to show for a playback error: the server's message of a playback exception, else
     * the error's own message.
     */
    public static String getErrorMessage(Context context, Throwable error) {
        // Only a PlaybackException that carries a non-null server message uses that message.
        if (error instanceof PlaybackException && ((PlaybackException) error).getErrorMessage() != null) {
            return ((PlaybackException) error).getErrorMessage();
        }
        // Falls back to toString, which names the error class, so a non-null error never yields
        // null text.
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * Start-over is active for a program that allows it while it is still airing (times in
     * seconds).
     */
    public static boolean isStartOverActive(ProgramData programData, PlaybackSession session) {
        if (programData == null || !programData.is_startover_enabled) {
            return false;
        }
        long now = TimeUtils.now();
        // The window includes its start but not its end: with start 1000 and end 4600, now = 1000
        // is active and now = 4600 is not.
        return programData.start_time <= now && now < programData.end_time;
    }

    /**
     * Whether live streams may be paused and rewound ("timeshift_supported" in the client config).
     */
    public static boolean isTimeshiftSupported() {
        return AppModels.getInstance().getBoolean("timeshift_supported");
    }
}

package app.tv.playback;

import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.dialogs.AlertDialogFactory;
import app.errors.ErrorCodeBuilder;
import app.localization.LocalizedStrings;
import app.playback.ContentRequest;
import app.playback.internal.PlaybackResolutionHandler;
import app.playback.resume.PlaybackScreen;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

/**
 * Shows playback resolution outcomes on the given screen; it assumes the holder is a
 * PlaybackScreen.
 */
public class PlaybackResolutionPresenter extends PlaybackResolutionHandler {
    public static final String TAG = "i";
    public PlaybackScreenHolder screen;

    public PlaybackResolutionPresenter(PlaybackScreenHolder s) {
        screen = s;
    }

    @Override
    public Context getContext() {
        // Returns null when the screen has no activity, so callers must handle a null context.
        return ((PlaybackScreen) screen).activity != null ? ((PlaybackScreen) screen).activity.getApplicationContext() : null;
    }

    @Override
    public void onRecordingResolved(ContentData recording) {
        ContentRequest request = new ContentRequest();
        // A resolved recording is shown by opening playback again with a new request for it.
        request.content = recording;
        ((PlaybackScreen)screen).showPlayback(request, true);
    }

    @Override
    public void showProgramNoLongerAiringAlert() {
        EventTracker.getInstance().log("NET003DEBUG", LogLevel.DEBUG, "showing program no longer airing alert (TVPlaybackResolutionPresenter)");

        AlertDialogFactory.Builder alertBuilder = new AlertDialogFactory.Builder();
        alertBuilder.message = LocalizedStrings.getInstance().getFormattedString(R.string.program_not_airing_alert_tile);
        ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
        // The alert carries error code MED with code 29.
        errorCodeBuilder.code = 29;
        alertBuilder.withErrorCode(errorCodeBuilder);
        alertBuilder.setPositiveButton(R.string.playback_options_alert_ok_btn, -1, -1);
        alertBuilder.cancelable = true;
        // Closing this alert also dismisses the playback screen.
        alertBuilder.listener = new PlaybackDialogListener(this);
        alertBuilder.show();
    }
}

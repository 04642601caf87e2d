/*
 * A screen-bound presenter for playback resolution. It supplies an application context, opens
 * playback for a resolved recording, offers a content's play options in a dialog, and shows the
 * program-not-airing alert. Each method reaches the activity through the screen holder cast to
 * PlaybackScreen, so the holder must be a PlaybackScreen. PlaybackFailureHandler creates one per
 * failure to show resolver errors through the inherited showResolutionError.
 */
package app.tv.playback;

import android.app.Activity;
import android.content.Context;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.alerts.AlertDialogFactory;
import app.errors.ErrorCodeBuilder;
import app.localization.LocalizedStrings;
import app.ondemand.PlaybackOptionsModel;
import app.playback.options.PlaybackOptionsDialog;
import app.playback.ContentRequest;
import app.playback.internal.PlaybackErrorHandler;
import app.playback.resume.PlaybackScreen;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

import java.util.Collections;

public class PlaybackResolutionPresenter extends PlaybackErrorHandler {
    public static final String TAG = "i";
    public PlaybackScreenHolder screen;

    public PlaybackResolutionPresenter(PlaybackScreenHolder s) {
        screen = s;
    }

    @Override
    public Context getContext() {
        // Returns null when the screen has no activity, so callers must handle a missing context.
        return ((PlaybackScreen) screen).activity != null ? ((PlaybackScreen) screen).activity.getApplicationContext() : null;
    }

    @Override
    public void onRecordingResolved(ContentData recording) {
        ContentRequest request = new ContentRequest();
        // The resolved recording is wrapped as the content of a new request and handed to the
        // screen to play.
        request.content = recording;
        ((PlaybackScreen)screen).showPlayback(request, true);
    }

    /**
     * Shows the play options of the content, so one of its sources can be chosen.
     */
    @Override
    public void checkRecordingOverlay(ContentData content) {
        Activity activity = ((PlaybackScreen) screen).activity;
        if (activity != null) {
            // The dialog model holds only this single content item. With no activity, nothing is
            // shown.
            new PlaybackOptionsDialog(activity, new PlaybackOptionsModel(Collections.singletonList(content)), true).show();
        }
    }

    @Override
    public void showProgramNoLongerAiringAlert() {
        EventTracker.getInstance().log("NET003DEBUG", LogLevel.DEBUG, "showing program no longer airing alert (TVPlaybackResolutionPresenter)");

        AlertDialogFactory.AlertBuilder alertBuilder = new AlertDialogFactory.AlertBuilder();
        alertBuilder.message = LocalizedStrings.getInstance().getFormattedString(R.string.program_not_airing_alert_tile);
        // The alert carries a MED error code with index 29. Any button click dismisses the
        // playback screen through PlaybackDialogListener, which reads this presenter's screen.
        ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
        errorCodeBuilder.index = 29;
        alertBuilder.withErrorCode(errorCodeBuilder);
        alertBuilder.addButton(R.string.playback_options_alert_ok_btn, -1, -1);
        alertBuilder.cancelable = true;
        alertBuilder.buttonClickListener = new PlaybackDialogListener(this);
        alertBuilder.show();
    }
}

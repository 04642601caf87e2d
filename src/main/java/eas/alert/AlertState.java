/*
 * Puts a red banner with an alert's text across the top of the playback screen's activity and
 * takes it away again. show finds the activity, from the held screen when it is a PlaybackScreen
 * and from AppManager otherwise. It builds the banner once, adds it to the activity's content
 * view, then sets its text and raises it. hide removes the banner and clears alertView, so the
 * next show builds a new one. alertView is the only state, and it links the two calls.
 */
package eas.alert;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.eas.rest.Alert;

import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;

/**
 * The alert banner over the playback screen: shown across the top of the screen's activity, over
 * everything else, until it is hidden.
 */
public class AlertState {
    public final PlaybackScreenHolder screen;
    public final ResumeCallback callback;
    /**
     * The banner while it shows, else null.
     */
    public TextView alertView;

    public AlertState(PlaybackScreenHolder screen, ResumeCallback callback) {
        this.screen = screen;
        this.callback = callback;
    }

    /**
     * Shows the alert's text, or its event code when it has no text.
     */
    public void show(Alert alert) {
        // With no activity or no content view nothing is shown, and alertView is left as it was.
        Activity activity = screen instanceof PlaybackScreen ? ((PlaybackScreen) screen).activity : AppManager.getActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A banner built for another activity cannot go into this activity's views, so it is
        // removed here and rebuilt below.
        if (alertView != null && alertView.getContext() != activity) {
            hide();
        }
        if (alertView == null) {
            alertView = new TextView(activity);
            alertView.setId(R.id.eas_alert_view);
            alertView.setBackgroundColor(Color.RED);
            alertView.setTextColor(Color.WHITE);
            alertView.setTextSize(22);
            alertView.setGravity(Gravity.CENTER);
            alertView.setPadding(24, 24, 24, 24);
            content.addView(alertView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Missing or empty text falls back to the event code, and a null alert gives an empty
        // banner; e.g. text "" with event_code "RWT" shows "RWT".
        String text = alert != null && alert.text != null && !alert.text.isEmpty() ? alert.text
                : alert != null ? alert.event_code : "";
        alertView.setText(text);
        alertView.setVisibility(View.VISIBLE);
        // bringToFront keeps the banner above views added to the content view after it.
        alertView.bringToFront();
    }

    public void hide() {
        if (alertView != null) {
            // The banner is detached from whatever parent it has, then the reference is dropped so
            // a later show creates a fresh view.
            ViewGroup parent = (ViewGroup) alertView.getParent();
            if (parent != null) {
                parent.removeView(alertView);
            }
            alertView = null;
        }
    }
}

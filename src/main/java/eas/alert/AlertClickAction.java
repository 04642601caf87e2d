/*
 * Plays the channel an alert names when the alert is clicked, using the listener's live data,
 * service factory and profile flow.
 */
package eas.alert;

import com.symerex.client.connect.core.eas.rest.Alert;

import app.epg.guide.Channel;
import app.media.session.PlaybackSession;
import rx.Completable;
import rx.functions.Func0;

/**
 * The action of an alert that does not show a banner: its channel, if it names one, plays on the
 * playback screen.
 */
public class AlertClickAction implements Func0<Completable> {
    private final EasAlertListener listener;
    private final Alert alert;

    public AlertClickAction(EasAlertListener listener, Alert alert) {
        this.listener = listener;
        this.alert = alert;
    }

    @Override
    public Completable call() {
        // A lookup needs both the alert's channel id and the listener's live data; if either is
        // null, nothing plays.
        Channel channel = alert.channel_id == null || listener.liveData == null ? null
                : listener.liveData.getChannelById(alert.channel_id);
        if (channel == null) {
            // An unknown or absent channel completes at once, without an error.
            return Completable.complete();
        }
        // Builds a new PlaybackSession for each call; the returned Completable finishes or fails
        // as playChannel's does.
        return new PlaybackSession(listener.serviceFactory, listener.profileFlow).playChannel(channel);
    }
}

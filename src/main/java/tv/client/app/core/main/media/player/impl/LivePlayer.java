/*
 * Adapts BasePlayer for live channels. The constructor fills the shared static playback config
 * when it is still missing and listens for app lifecycle changes. Resume is posted to the main
 * handler, and the session id and position are read from the base class's state.
 */
package tv.client.app.core.main.media.player.impl;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;

import app.media.session.PlaybackSession;
import app.playback.api.PlaybackInfo;
import app.playback.config.PlaybackConfig;
import app.playback.internal.BasePlayer;
import app.playback.internal.ResumePlaybackTask;

/**
 * Plays a live channel on the engine.
 */
public class LivePlayer extends BasePlayer {
    public LivePlayer(PlaybackSession session, Context context, Activity activity, PlaybackInfo params,
                      StreamSessionManager streamManager, String url) {
        super(session, context, activity, params, streamManager, url);
        // The config is static across all players; the null check makes the first player's context
        // the one it is built from.
        if (BasePlayer.appConfig == null) {
            BasePlayer.appConfig = new PlaybackConfig(context);
        }
        // playback-end stats are reported when the app goes to the background
        lifecycle = AppManager.getLifecycle();
        // With a null lifecycle, no foreground listener is registered.
        if (lifecycle != null) {
            lifecycle.addListener(foregroundListener);
        }
    }

    @Override
    public void resume() {
        // Posted instead of run directly, so it happens on mainHandler after this call returns.
        mainHandler.post(new ResumePlaybackTask(this));
    }

    @Override
    public String getSessionId() {
        // Looks up the id stored for this player's sessionType in the factory's sessions.
        return instanceFactory.sessions.get(sessionType);
    }

    @Override
    public long getPlaybackPosition() {
        // Reported as getMediaTime from the base.
        return getMediaTime();
    }
}

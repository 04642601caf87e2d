/*
 * Restarts a PlaybackScreen's auto-refresh countdown: it stops the current timer and, if
 * autoRefresh is on, schedules a one-shot timer whose ResumeSubscriber runs on the main thread.
 */
package app.playback.resume;

import app.client.connect.platform.tv.screen.ScreenConfig;

import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public final class RefreshTask implements Runnable
{
    public final PlaybackScreen host;

    public RefreshTask(PlaybackScreen host) {
        this.host = host;
    }

    @Override
    public final void run()
    {
        host.stopRefreshTimer();
        if (host.autoRefresh)
        {
            ScreenConfig config = host.config;
            // Without a config the interval defaults to 5 seconds, so the timer waits 2; a
            // configured 10 gives 7, and any interval of 3 or less fires at once.
            int delaySeconds;
            if (config != null)
            {
                delaySeconds = config.refreshIntervalSeconds;
            }
            else
            {
                delaySeconds = 5;
            }
            // wait three seconds less than the configured interval, never below zero
            delaySeconds -= 3;
            host.refreshSubscription = rx.Observable.timer(Math.max(delaySeconds, 0), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new ResumeSubscriber(host));
        }
    }
}

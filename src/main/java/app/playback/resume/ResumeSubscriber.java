/*
 * Single subscriber that refreshes the ResumeScreen when a Long arrives, ignoring its value, and
 * unsubscribes itself after either success or error.
 */
package app.playback.resume;

import rx.SingleSubscriber;

public class ResumeSubscriber extends SingleSubscriber<Long> {

    public final ResumeScreen refresher;

    public ResumeSubscriber(ResumeScreen refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onSuccess(Long value) {
        refresher.refresh();
        unsubscribe();
    }

    @Override
    public void onError(Throwable error) {
        unsubscribe();
    }
}

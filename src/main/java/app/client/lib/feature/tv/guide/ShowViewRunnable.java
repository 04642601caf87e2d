/*
 * Shows the banner's overlay only when the state holder has more than one item and the overlay
 * exists. Otherwise visibility is left unchanged.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    public final ResumeBanner owner;

    public ShowViewRunnable(ResumeBanner resumeBanner) {
        this.owner = resumeBanner;
    }

    @Override
    public void run() {
        ResumeBanner resumeBanner = this.owner;
        if (resumeBanner.stateHolder.getItemCount() > 1) {
            if (resumeBanner.overlayView != null) {
                resumeBanner.overlayView.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Runnable that hides the banner's overlay, when one exists, and then shows or hides the banner
 * label depending on how many items the state holder has.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

import com.symerex.client.connect.core.AppManager;

public final class HideBannerRunnable implements Runnable {
    public final ResumeBanner owner;

    public HideBannerRunnable(ResumeBanner resumeBanner) {
        this.owner = resumeBanner;
    }

    @Override
    public void run() {
        ResumeBanner resumeBanner = this.owner;
        if (resumeBanner.overlayView != null) {
            resumeBanner.overlayView.setVisibility(View.GONE);
        }

        // With exactly one item, the label is shown and its text is announced, passing 1000 as the
        // delay. Zero items or several items hide the label.
        if (resumeBanner.stateHolder.getItemCount() == 1) {
            resumeBanner.bannerLabel.setVisibility(View.VISIBLE);
            // The label is voiced only by the announcement below.
            resumeBanner.bannerLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            AppManager.instance.getAccessibilityAnnouncer().announceDelayed(
                    resumeBanner.bannerLabel.getText().toString(), 1000
            );
        } else {
            resumeBanner.bannerLabel.setVisibility(View.GONE);
        }
    }
}

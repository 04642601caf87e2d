/*
 * Record-action callback that refreshes the guide content after a successful operation, whichever
 * operation it was.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.epg.EpgContentView;

import app.client.lib.feature.core.epg.GuideContent;
import app.recording.loader.RecordActionCallback;

public final class OnPlaybackStateListener implements RecordActionCallback {
    public final GuideMenuFragment owner;

    public OnPlaybackStateListener(GuideMenuFragment guideMenuFragment) {
        this.owner = guideMenuFragment;
    }

    @Override
    public void onResult(boolean success, int operation) {
        GuideMenuFragment fragment = this.owner;
        if (success) {
            GuideContent content = fragment.epgGrid.content;
            if (content != null) {
                // The content is cast to EpgContentView. A refresh runs only when its refresher
                // reports stale data; a failure or missing content leaves the guide as it is.
                EpgContentView epgContentView = (EpgContentView) content;

                if (epgContentView.refresher.isStale()) {
                    epgContentView.refresher.refresh();
                }
            }
        }
    }
}

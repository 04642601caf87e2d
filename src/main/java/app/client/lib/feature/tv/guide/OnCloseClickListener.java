/*
 * Close-button click handler: it calls requestClose(true) on the fragment and then closes the
 * menu.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

public final class OnCloseClickListener implements View.OnClickListener {
    public final GuideMenuFragment owner;

    public OnCloseClickListener(GuideMenuFragment guideMenuFragment) {
        this.owner = guideMenuFragment;
    }

    @Override
    public void onClick(View view) {
        GuideMenuFragment fragment = this.owner;
        fragment.requestClose(true);

        fragment.closeMenu();
    }
}

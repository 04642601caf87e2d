/*
 * Refresh-button click handler, ignored in restricted mode. Otherwise it shows the fragment's
 * progress view, closes the menu and calls setRefreshing with false.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

import app.epg.helpers.AuthModeHelper;

public final class OnRefreshClickListener implements View.OnClickListener {
    public final GuideMenuFragment owner;

    public OnRefreshClickListener(GuideMenuFragment guideMenuFragment) {
        this.owner = guideMenuFragment;
    }

    @Override
    public void onClick(View view) {
        if (!AuthModeHelper.isRestrictedMode()) {
            GuideMenuFragment fragment = this.owner;
            fragment.showProgress(true, fragment.progressView);
            this.owner.closeMenu();
            this.owner.setRefreshing(Boolean.valueOf(false));
        }
    }
}

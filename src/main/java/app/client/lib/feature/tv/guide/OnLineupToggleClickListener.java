/*
 * Switches the guide between the home lineup and the local lineup. The button's current text
 * decides which mode a click selects, and after switching the button is relabelled with the other
 * mode's text. The grid is then reloaded and the menu closed.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;

import app.di.providers.AppComponentImpl;
import app.localization.LocalizedStrings;

public final class OnLineupToggleClickListener implements View.OnClickListener {
    public final GuideMenuFragment owner;

    public OnLineupToggleClickListener(GuideMenuFragment guideMenuFragment) {
        this.owner = guideMenuFragment;
    }

    @Override
    public void onClick(View view) {
        GuideMenuFragment fragment = this.owner;
        // Nothing happens when the fragment does not allow toggling for this grid.
        if (fragment.canToggleLineup(fragment.epgGrid)) {
            LocalizedStrings strings = ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent)
                    .getClientDictionary();
            // Text equal to the localized home-lineup label selects HomeLineUp and relabels the
            // button as local lineup. Any other text selects LocalLineUp and relabels the button
            // as home lineup.
            if (fragment
                    .lineupButton.getText().toString().equals(strings.getFormattedString(R.string.home_lineup))) {
                fragment.logLineupSelection(R.string.home_lineup);
                fragment.dmaManager.setDmaMode(EpgDmaManager.EpgDmaMode.HomeLineUp);
                fragment.lineupButton.setText(strings.getFormattedString(R.string.local_lineup));
            } else {
                fragment.logLineupSelection(R.string.local_lineup);
                fragment.dmaManager.setDmaMode(EpgDmaManager.EpgDmaMode.LocalLineUp);
                fragment.lineupButton.setText(strings.getFormattedString(R.string.home_lineup));
            }
            // The refresh flag is set before reload is called, so the reload runs with it already
            // set.
            fragment.epgGrid.refreshRequested = true;
            fragment.epgGrid.reload();
            fragment.closeMenu();
        }
    }
}

/*
 * When the watched view gains focus while the fragment is visible, notifies the fragment and
 * attaches a new OnCloseClickListener to the close button. Losing focus, or a hidden fragment,
 * does nothing.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;

public final class OnFocusShowListener implements View.OnFocusChangeListener {
    public final GuideMenuFragment owner;

    public OnFocusShowListener(GuideMenuFragment guideMenuFragment) {
        this.owner = guideMenuFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.owner.isVisible() && hasFocus) {
            this.owner.onCloseFocused();
            this.owner.closeButton.setOnClickListener(new OnCloseClickListener(this.owner));
        }
    }
}

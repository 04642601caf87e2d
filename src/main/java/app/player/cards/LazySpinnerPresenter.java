/*
 * Leanback presenter for a loading spinner. It inflates the spinner layout and, when bound to a
 * LoadingItem with a positive configured height, resizes the spinner view to that height and adds
 * two layout rules. Unbinding does nothing.
 */
package app.player.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import com.infinitylink.tv.platform.R;

import app.client.connect.main.tv.cards.items.LoadingItem;

public class LazySpinnerPresenter extends Presenter {
    public int height;

    public LazySpinnerPresenter(int i) {
        this.height = i;
    }

    @Override // androidx.leanback.widget.Presenter
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        int i = this.height;
        // A height of zero or less, or any item other than a LoadingItem, leaves the inflated
        // layout's own size in place.
        if (i > 0 && (obj instanceof LoadingItem)) {
            View findViewById = viewHolder.view.findViewById(R.id.spinner_lazy);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            layoutParams.height = i;
            layoutParams.addRule(13, -1);
            layoutParams.addRule(17);
            // The params are edited in place and then set back, so the view requests a fresh
            // layout with the new height and rules.
            findViewById.setLayoutParams(layoutParams);
        }
    }

    @Override // androidx.leanback.widget.Presenter
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tv_lazy_spinner, viewGroup, false));
    }

    @Override // androidx.leanback.widget.Presenter
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}

/*
 * Runs after a card has lost focus and its scale-down animation was started. It makes sure the
 * card still ends at the presenter's unfocused scale by setting that scale on the card and then
 * applying it.
 */
package app.player.cards;

import android.view.animation.Animation;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

import java.util.Objects;

public final class FocusAnimationRunnable implements Runnable {
    public final CardScaleAnimation animation;
    public final DraweeCardView card;
    public final ChannelCardPresenter presenter;

    public FocusAnimationRunnable(ChannelCardPresenter channelCardPresenter, CardScaleAnimation animation, DraweeCardView draweeCardView) {
        this.presenter = channelCardPresenter;
        this.animation = animation;
        this.card = draweeCardView;
    }

    public final void run() {
        ChannelCardPresenter channelCardPresenter = this.presenter;
        Animation animation = this.animation;
        DraweeCardView draweeCardView = this.card;
        // Requires a presenter, since its unfocused scale values are read below.
        Objects.requireNonNull(channelCardPresenter);
        // the scale-down animation never ran, so apply the unfocused scale directly
        if (!animation.hasStarted()) {
            draweeCardView.setImageScale(channelCardPresenter.unfocusedStartScale, channelCardPresenter.unfocusedEndScale);
            draweeCardView.applyImageScale();
        }
    }
}

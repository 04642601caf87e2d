/*
 * An animation listener that, at the end of a fade, hides the card's thumbnail so the video under
 * it shows.
 */
package app.player.cards;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

/**
 * Hides the card's still image once it has faded out over the video.
 */
public final class FadeOutListener implements Animation.AnimationListener {
    public final DraweeCardView card;

    public FadeOutListener(DraweeCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the thumbnail's space, so the card's layout does not
        // shift.
        card.thumbnailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * A scale animation of a card image about its centre. It holds the end scale after it finishes and
 * lasts 150 ms.
 */
package app.player.cards;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

/**
 * Scales a card's image about its centre, and keeps the end scale.
 */
public class CardScaleAnimation extends ScaleAnimation {
    public static final long DURATION_MS = 150L;

    public CardScaleAnimation(DraweeCardView card, float fromScale, float toScale) {
        // The same factor is used on both axes, and the 0.5 pivots relative to the view put the
        // pivot at its centre; for example, 1.0 to 1.1 grows the image by 10 percent around its
        // middle.
        super(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // The card is told the from and to scales before the animation runs.
        card.setImageScale(fromScale, toScale);
        setDuration(DURATION_MS);
        // Fill-after keeps the end scale, so a focused card stays enlarged instead of going back
        // to its size at rest.
        setFillAfter(true);
    }
}

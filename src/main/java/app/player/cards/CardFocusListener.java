/*
 * Focus listener for a channel card that scales the card's main image up on focus and down on
 * focus loss, using the presenter's four scale values and a shared animation listener. On gaining
 * focus for a channel item, it also asks the presenter to load that channel's program into the
 * card. On losing focus, it posts a check that sets the unfocused scale directly if the scale-down
 * animation never began.
 */
package app.player.cards;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import java.util.Objects;

public final class CardFocusListener implements View.OnFocusChangeListener {
    public final DraweeCardView card;
    public final ContentData content;
    public final ChannelCardPresenter.Callback listener;
    public final Animation.AnimationListener scaleAnimationListener;
    public final ChannelCardPresenter presenter;

    public CardFocusListener(ChannelCardPresenter channelCardPresenter, Animation.AnimationListener animationListener, ChannelCardPresenter.Callback callback, DraweeCardView draweeCardView, ContentData contentData) {
        this.presenter = channelCardPresenter;
        this.scaleAnimationListener = animationListener;
        this.listener = callback;
        this.card = draweeCardView;
        this.content = contentData;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        ChannelCardPresenter channelCardPresenter = this.presenter;
        Animation.AnimationListener animationListener = this.scaleAnimationListener;
        ChannelCardPresenter.Callback callback = this.listener;
        DraweeCardView draweeCardView = this.card;
        ContentData contentData = this.content;
        Objects.requireNonNull(channelCardPresenter);
        DraweeCardView focusView = (DraweeCardView) view;
        // Clears any animation on the card view itself before a new scale animation starts on its
        // main image.
        focusView.clearAnimation();
        if (hasFocus) {
            Animation contentScaleAnimation = new CardScaleAnimation(focusView, channelCardPresenter.focusedStartScale, channelCardPresenter.focusedEndScale);
            contentScaleAnimation.setAnimationListener(animationListener);
            focusView.getMainImageView().startAnimation(contentScaleAnimation);
            // Program loading needs a callback, a card and a content item of type CHANNEL; if any
            // is missing or the type differs, only the animation runs.
            if (!(callback == null || draweeCardView == null || contentData == null || contentData.type != ContentData.Type.CHANNEL)) {
                channelCardPresenter.loadChannelProgram(callback, draweeCardView, contentData);
            }
        } else {
            CardScaleAnimation unfocusedAnimation = new CardScaleAnimation(focusView, channelCardPresenter.unfocusedStartScale, channelCardPresenter.unfocusedEndScale);
            unfocusedAnimation.setAnimationListener(animationListener);
            focusView.getMainImageView().startAnimation(unfocusedAnimation);
            // Posted to the card's message queue, so FocusAnimationRunnable checks hasStarted only
            // after this callback has returned.
            focusView.post(new FocusAnimationRunnable(channelCardPresenter, unfocusedAnimation, focusView));
        }
    }
}

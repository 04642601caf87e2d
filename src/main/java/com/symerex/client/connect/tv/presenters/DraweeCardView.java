/*
 * Builds a vertical, focusable card in code: an image area on top, then a title line and a content
 * line. The image area holds a Fresco image view with a hidden video container stacked over it.
 * Callers set the texts and an image scale through the accessors. The scale takes effect only when
 * applyImageScale is called, and only its end value is applied.
 */
package com.symerex.client.connect.tv.presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A card with an image, a title and a line of content text. The image can be scaled (focused
 * cards grow) and can give way to a video playing in the card.
 */
public class DraweeCardView extends LinearLayout {
    public final FrameLayout imageContainer;
    public final SimpleDraweeView mainImageView;
    /**
     * The still image shown until video plays in the card.
     */
    public final View thumbnailView;
    public final FrameLayout videoViewContainer;
    public final TextView titleView;
    public final TextView contentView;
    /**
     * Both scale values start at 1.0, so a card whose scale is never set keeps the image at its
     * natural size.
     */
    public float imageScaleStart = 1.0F;
    public float imageScaleEnd = 1.0F;

    public DraweeCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFocusable(true);
        imageContainer = new FrameLayout(context);
        mainImageView = new SimpleDraweeView(context);
        // The thumbnail is the same view object as the main image, so hiding or scaling one
        // affects the other.
        thumbnailView = mainImageView;
        videoViewContainer = new FrameLayout(context);
        // The video container starts hidden and is added after the image, so when it is made
        // visible it is drawn over the image in the frame.
        videoViewContainer.setVisibility(View.GONE);
        imageContainer.addView(mainImageView);
        imageContainer.addView(videoViewContainer);
        titleView = new TextView(context);
        contentView = new TextView(context);
        addView(imageContainer);
        addView(titleView);
        addView(contentView);
        titleView.setGravity(Gravity.START);
    }

    public SimpleDraweeView getMainImageView() {
        return mainImageView;
    }

    public FrameLayout getVideoViewContainer() {
        return videoViewContainer;
    }

    /**
     * Sets the scale the image goes from and to; {@link #applyImageScale()} applies the end.
     */
    public void setImageScale(float start, float end) {
        imageScaleStart = start;
        imageScaleEnd = end;
    }

    /**
     * Both axes get the end value, so the image scales uniformly about its pivot; for example,
     * setImageScale(1.0F, 1.2F) followed by this call shows the image at 1.2 times its size.
     */
    public void applyImageScale() {
        mainImageView.setScaleX(imageScaleEnd);
        mainImageView.setScaleY(imageScaleEnd);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public CharSequence getContentText() {
        return contentView.getText();
    }
}

/*
 * Wraps a FrameLayout sized to its parent's width and its content's height; setNegativeTopMargin
 * shifts it up by the size of a dimension resource.
 */
package com.symerex.client.connect.core.inline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The place of an inline player inside a row: an empty frame that the player's video view is
 * added to, pulled up over the row by a negative top margin.
 */
public class SimpleInlineContainer {
    public final FrameLayout view;

    public SimpleInlineContainer(Context context) {
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    /** Sets the top margin to minus the size of the given dimension resource. */
    public void setNegativeTopMargin(int dimenResId) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // getDimensionPixelSize rounds to whole pixels; for example, 24dp at density 2 gives a
        // topMargin of -48, and setting the params again asks for a new layout.
        params.topMargin = -view.getResources().getDimensionPixelSize(dimenResId);
        view.setLayoutParams(params);
    }
}

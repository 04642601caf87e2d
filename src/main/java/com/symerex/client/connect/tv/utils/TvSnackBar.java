/*
 * A frame layout that inflates the tv_snack_bar layout into itself when it is built and then
 * starts hidden, with GONE visibility.
 */
package com.symerex.client.connect.tv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.infinitylink.tv.platform.R;

public class TvSnackBar extends FrameLayout {

    public TvSnackBar(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Final because every constructor calls it. The view stays hidden until other code changes its
     * visibility.
     */
    public final void inflateLayout() {
        inflate(getContext(), R.layout.tv_snack_bar, this);
        setVisibility(GONE);
    }

    public TvSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public TvSnackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

}

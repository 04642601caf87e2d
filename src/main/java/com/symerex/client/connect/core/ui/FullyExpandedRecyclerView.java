/*
 * Measures a RecyclerView with a near-unbounded height limit so that it grows to fit all of its
 * items.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that is as tall as all its items, for lists inside a scrolling layout.
 */
public class FullyExpandedRecyclerView extends RecyclerView {
    public FullyExpandedRecyclerView(Context context) {
        super(context);
    }

    public FullyExpandedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullyExpandedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold
        // the mode; AT_MOST lets the list take as much height as its items need.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

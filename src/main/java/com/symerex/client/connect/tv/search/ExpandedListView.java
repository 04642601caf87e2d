package com.symerex.client.connect.tv.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A {@link ListView} that sizes itself to its current contents rather than
 * using whatever height is specified in the surrounding layout.
 */
public class ExpandedListView extends ListView {

	public ExpandedListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with a large AT_MOST height so the list expands to fit all of its items.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(16777215, View.MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightSpec);
		// Writing the measured height back into the layout params pins the list at that height, so
		// the parent lays it out at its full content size.
		getLayoutParams().height = getMeasuredHeight();
	}

	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

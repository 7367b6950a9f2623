package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belrimex.adapter.HorizontalScrollViewAdapter;

/**
 * A horizontal strip filled from a HorizontalScrollViewAdapter, one item view per entry, inside
 * the LinearLayout that is its child. A tap on an item tells the listener its position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private CurrentItemClickListener mListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentItemClickListener(CurrentItemClickListener listener) {
		mListener = listener;
	}

	/** Replaces the strip's items with the adapter's. */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = (LinearLayout) getChildAt(0);
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			container.addView(view);
		}
	}

	public interface CurrentItemClickListener {
		void onClick(View view, int position);
	}
}

/*
 * Inflates a layout holding a ListView and fills it from the given items through a TextAdapter,
 * with row 0 marked selected. Each item click is forwarded to the listener as the position and the
 * item at that position.
 */
package com.belrimex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alrizo.dadajs.R;
import com.belrimex.adapter.TextAdapter;

/**
 * A drop-down list of choices, the first one selected. Tapping a choice selects it and tells the
 * listener its index and text.
 */
public class ViewLeft extends RelativeLayout {
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, final String[] items) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		TextAdapter adapter = new TextAdapter(context, items);
		// Marks the first row without the adapter's notification; the list is attached to the
		// adapter only afterwards.
		adapter.setSelectedPositionNoNotify(0);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// items is the same array the adapter was built from, so position indexes it
					// directly.
					mOnSelectListener.getValue(position, items[position]);
				}
			}
		});
		listView.setAdapter(adapter);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(int index, String showText);
	}
}

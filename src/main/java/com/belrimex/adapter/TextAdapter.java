/*
 * A single-choice list of strings. getView draws every row and marks the one at selectedPosition.
 * Each row's click moves the selection there, redraws the list and then calls the optional
 * OnItemClickListener.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrizo.dadajs.R;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of texts of which one is selected: it shows green with a check. Tapping a row selects it
 * and tells the listener.
 */
public class TextAdapter extends ArrayAdapter<String> {
	/**
	 * -1 matches no position, so no row is marked until one is chosen or set.
	 */
	private int selectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, String[] arrayData) {
		// Arrays.asList gives a fixed-size list backed by the array, so calling add or remove on
		// this adapter would throw.
		this(context, Arrays.asList(arrayData));
	}

	public TextAdapter(Context context, List<String> listData) {
		super(context, R.layout.choose_item, listData);
	}

	/** Selects a row without redrawing the list. */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPosition = pos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.choose_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_choose);
		text.setText(getItem(position));
		boolean selected = position == selectedPosition;
		text.setTextColor(selected ? Color.parseColor("#10A58B") : Color.parseColor("#444444"));
		convertView.findViewById(R.id.iv_choose).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		// The listener is set again on each bind because a recycled row must report the position
		// it shows now, not the one it was first drawn for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, position);
				}
			}
		});
		return convertView;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}

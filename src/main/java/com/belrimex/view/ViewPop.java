/*
 * A pop-up list of text choices, built from a layout with one ListView fed by a TextAdapter. On
 * setup, and again whenever UpdataItem swaps in a new list, the first item is marked selected and
 * its text is kept in showText; UpdataItem can instead select a given position. Item clicks update
 * showText and report the position and text to the OnSelectListener, but only while a listener is
 * set. The show and hide actions do nothing here.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrimex.adapter.TextAdapter;
import com.alrizo.dadajs.R;

import java.util.List;

/**
 * popWindows 选择基类
 * @className ViewPop
 */
public class ViewPop  extends RelativeLayout implements ViewBaseAction{
	private int mDistance = 0;
	private ListView mListView;
	private  Context mcontext;
	private TextAdapter adapter;
	private OnSelectListener mOnSelectListener;
	/**
	 * Keeps this default text when the view starts with no items, since the selection loop in init
	 * then never runs.
	 */
	private String showText = "item1";
	// Inflated from a layout, the view starts with no items.
	private String [] items = {};

	public ViewPop(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public ViewPop(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs,defStyle);
		init(context);
	}
	public ViewPop(Context context, String [] items)
	{
		super(context);
		this.items = items;
		init(context);
	}

	public String getShowText(){
		return showText;
	}

	private void init(Context context)
	{
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_pop, this, true);
		setBackgroundResource(R.color.popup_bg);
		mListView = (ListView)findViewById(R.id.listView);
		adapter = new TextAdapter(context,items);
		// With mDistance at 0 the loop stops on its first pass, selecting index 0 without
		// notifying the adapter; an empty array skips it.
		for (int i = 0; i < items.length; i++)
		{
			if (mDistance == 0)
			{
				adapter.setSelectedPositionNoNotify(i);
				showText = items[i];
				break;
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Without a listener the click leaves showText unchanged and nothing is reported.
				if(mOnSelectListener!=null){
					showText = items[position];
					mOnSelectListener.getValue(position, items[position]);
				}
			}
		});
	}

	public void UpdataItem(final List<String> items,int pos)
	{
		// A fresh adapter is built for the new list and replaces the current one in the ListView.
		adapter = new TextAdapter(mcontext,items);
		for (int i = 0; i < items.size(); i++)
		{
			if (mDistance == 0)
			{
				adapter.setSelectedPositionNoNotify(i);
				showText = items.get(i);
				break;
			}
		}
		mListView.setAdapter(adapter);
		// A non-negative pos overrides the first-item selection, and showText takes its text.
		if(pos>=0){
			// pos must be below items.size(), or get(pos) throws.
			adapter.setSelectedPositionNoNotify(pos);
			showText = items.get(pos);
		}
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(mOnSelectListener!=null){
					// The text comes from the list passed to this call, which the listener
					// captures.
					showText = items.get(position);
					mOnSelectListener.getValue(position, showText);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener{
		public void getValue(int position ,String value);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}
}

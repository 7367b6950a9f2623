/*
 * Builds one equal-width tab per given view and keeps titles, arrows and views in parallel lists
 * indexed by tab position. At most one PopupWindow is open; show sets mPopup and mSelected
 * together and onPressBack clears both and turns the arrow down again. A tab's click closes
 * whatever is open, then opens its own view unless it was the one already open.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrizo.dadajs.R;

import java.util.ArrayList;

/**
 * A bar of equal tabs, one per view given to setValue. Tapping a tab drops its view down below
 * the bar; tapping it again, or onPressBack, closes it; tapping another tab switches.
 */
public class ExpandTabView extends LinearLayout {
	private ArrayList<View> mViews = new ArrayList<View>();
	private final ArrayList<TextView> mTitles = new ArrayList<TextView>();
	private final ArrayList<ImageView> mArrows = new ArrayList<ImageView>();
	private PopupWindow mPopup;
	private int mSelected = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setValue(ArrayList<View> views) {
		// Closes any open popup first, while mArrows still holds the arrow that onPressBack
		// resets.
		onPressBack();
		removeAllViews();
		mTitles.clear();
		mArrows.clear();
		mViews = views;
		for (int i = 0; i < views.size(); i++) {
			final int index = i;
			View tab = LayoutInflater.from(getContext()).inflate(R.layout.view_button, this, false);
			// A width of 0 with weight 1 makes every tab share the bar equally.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mTitles.add((TextView) tab.findViewById(R.id.btxt));
			mArrows.add((ImageView) tab.findViewById(R.id.bimg));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before onPressBack, which resets mSelected to -1.
					boolean open = mSelected == index;
					onPressBack();
					if (!open) {
						show(index);
					}
				}
			});
		}
	}

	public void setTitle(String title, int index) {
		mTitles.get(index).setText(title);
	}

	public String getTitle(int index) {
		return mTitles.get(index).getText().toString();
	}

	/** Closes the open drop-down; false when none was open. */
	public boolean onPressBack() {
		if (mPopup == null) {
			return false;
		}
		mPopup.dismiss();
		mPopup = null;
		// mSelected is a valid index here, because show sets it whenever it sets mPopup.
		mArrows.get(mSelected).setImageResource(R.drawable.type_sanjiaodown);
		mSelected = -1;
		return true;
	}

	private void show(int index) {
		View view = mViews.get(index);
		// A view can have only one parent, so it is detached from the earlier popup's container
		// before it is wrapped again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.showAsDropDown(this);
		mArrows.get(index).setImageResource(R.drawable.type_sanjiaoup);
		mSelected = index;
	}
}

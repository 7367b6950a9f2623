package com.belrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.belrimex.constant.BaseConstants;

import java.util.List;

/**
 * MainActivity's tabs. The shown tab is kept in BaseConstants.index, which MainActivity checks
 * again when it resumes.
 */
public class FragmentTabMianAdapter extends FragmentTabAdapter {

	public FragmentTabMianAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}

	@Override
	protected void showTab(int index) {
		super.showTab(index);
		BaseConstants.index = index;
	}
}

/*
 * Only forwards its arguments to FragmentTabAdapter, whose constructor shows the tab at index and
 * then starts listening to the RadioGroup.
 */
package com.belrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/** My orders' tabs (all, unpaid, unused, used). */
public class FragmentOrderAdapter extends FragmentTabAdapter {

	public FragmentOrderAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}
}

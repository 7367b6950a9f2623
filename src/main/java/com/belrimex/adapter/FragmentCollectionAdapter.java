/*
 * Adds nothing to FragmentTabAdapter and passes every argument through, so these tabs switch
 * fragments by RadioButton index just as the base class does.
 */
package com.belrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/** The favourites' tabs (shops, technicians, products). */
public class FragmentCollectionAdapter extends FragmentTabAdapter {

	public FragmentCollectionAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}
}

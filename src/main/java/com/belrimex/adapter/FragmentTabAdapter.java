package com.belrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs of fragments switched by a RadioGroup: the i-th RadioButton of the group shows the i-th
 * fragment in the container and hides the others. Each fragment is added once, when first shown,
 * and is hidden rather than removed afterwards, so it keeps its views.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RadioGroup rgs;
	private boolean[] added;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		added = new boolean[fragments.size()];
		showTab(index);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				return;
			}
		}
	}

	protected void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i != index && added[i]) {
				ft.hide(fragments.get(i));
			}
		}
		if (added[index]) {
			ft.show(fragments.get(index));
		} else {
			ft.add(fragmentContentId, fragments.get(index));
			added[index] = true;
		}
		ft.commit();
	}
}

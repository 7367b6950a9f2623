/*
 * Shows a wallet screen with two tabs. A RadioGroup switches between two fragments through
 * FragmentTabAdapter, starting on index 0. Each tab's check listener shows its own marker image
 * and hides the other one. The static instance points at the most recently created wallet screen.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.adapter.FragmentTabAdapter;
import com.belrimex.fragment.DdbFragment;
import com.belrimex.fragment.ZhyeFragment;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyWallet extends BaseActivity implements View.OnClickListener {
	RadioButton tab_zhye, tab_ddb;
	int index = 0;
	private RadioGroup mTabRg;
	/**
	 * List order matches tab order, so index 0 is the first fragment added and the tab shown
	 * first.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	ImageView img_zhye, img_ddb;
public static Activity_MyWallet instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		instance=this;
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的钱包");
		titlebar_left.setOnClickListener(this);
		
		tab_ddb = (RadioButton) findViewById(R.id.tab_ddb);
		tab_zhye = (RadioButton) findViewById(R.id.tab_zhye);
		img_ddb = (ImageView) findViewById(R.id.img_ddb);
		img_zhye = (ImageView) findViewById(R.id.img_zhye);
		fragments.add(new DdbFragment());// 嗒嗒币
		fragments.add(new ZhyeFragment());// 账户余额
		mTabRg = (RadioGroup) findViewById(R.id.tab_mywallet);
		// Only the constructor is called here, and the adapter instance is not kept in any field.
		new FragmentTabAdapter(this, fragments,
				R.id.realtabcontent_mywallet, mTabRg, 0);
		tab_ddb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the checked event acts. When the other button is unchecked, its listener
				// fires with false and does nothing.
				if (isChecked) {
					img_ddb.setVisibility(View.VISIBLE);
					img_zhye.setVisibility(View.INVISIBLE);
					// Setting both states keeps exactly one tab checked. Calling setChecked with
					// the state a button already has fires no listener, so this does not loop.
					tab_ddb.setChecked(true);
					tab_zhye.setChecked(false);
				}
			}
		});
		tab_zhye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					img_ddb.setVisibility(View.INVISIBLE);
					img_zhye.setVisibility(View.VISIBLE);
					tab_ddb.setChecked(false);
					tab_zhye.setChecked(true);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}
}

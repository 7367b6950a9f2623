/*
 * Shows the user's favourites in three tabs for shops, technicians and products, each backed by
 * its own fragment. The fragments are built in that order and handed, together with the radio
 * group and the container id, to FragmentCollectionAdapter. The three radio buttons' listeners
 * only manage how the tabs look: the checked tab's indicator image is shown, the other two are
 * hidden, and the checked state of all three buttons is set explicitly. The left title-bar button
 * closes the screen.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.adapter.FragmentCollectionAdapter;
import com.belrimex.fragment.ProductCollectionFragment;
import com.belrimex.fragment.ShopCollectionFragment;
import com.belrimex.fragment.TechnicianCollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class Activity_Collection extends BaseActivity implements View.OnClickListener {
	ImageView img_shop,img_technian,img_product;
	RadioButton tab_shop,tab_technian,tab_product;
	private RadioGroup mTabRg;
	int index = 0;
	/**
	 * Filled in onCreate with the shop, technician and product fragments, in the same order as the
	 * tabs are looked up.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_collection);
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的收藏");
		
		titlebar_left.setOnClickListener(this);
		
		tab_shop = (RadioButton)findViewById(R.id.tab_shop);
		tab_technian = (RadioButton)findViewById(R.id.tab_technian);
		tab_product = (RadioButton)findViewById(R.id.tab_product);
		img_shop = (ImageView)findViewById(R.id.img_shop);
		img_technian = (ImageView)findViewById(R.id.img_technician);
		img_product = (ImageView)findViewById(R.id.img_product);
		fragments.add(new ShopCollectionFragment());
		fragments.add(new TechnicianCollectionFragment());
		fragments.add(new ProductCollectionFragment());
		mTabRg = (RadioGroup) findViewById(R.id.tab_collection);
		// The adapter object is not kept in a field; it is given the fragment list, the container
		// view id and the radio group to work with.
		new FragmentCollectionAdapter(this, fragments, R.id.realtabcontent_collection, mTabRg,0);
		tab_shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reacts only to becoming checked; this button is unchecked by the other two tabs'
				// listeners, which set its state to false.
				if (isChecked) {
					img_shop.setVisibility(View.VISIBLE);
					img_technian.setVisibility(View.INVISIBLE);
					img_product.setVisibility(View.INVISIBLE);
					// All three checked states are written each time, so the visible indicator and
					// the checked button match.
					tab_shop.setChecked(true);
					tab_technian.setChecked(false);
					tab_product.setChecked(false);
				}
				
			}

		});
		tab_technian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same pattern as the shop tab, with the technician indicator as the visible one.
				if (isChecked) {
					img_shop.setVisibility(View.INVISIBLE);
					img_technian.setVisibility(View.VISIBLE);
					img_product.setVisibility(View.INVISIBLE);
					tab_shop.setChecked(false);
					tab_technian.setChecked(true);
					tab_product.setChecked(false);
				}
				
			}

		});
		tab_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same pattern again, with the product indicator shown.
				if (isChecked) {
					img_shop.setVisibility(View.INVISIBLE);
					img_technian.setVisibility(View.INVISIBLE);
					img_product.setVisibility(View.VISIBLE);
					tab_shop.setChecked(false);
					tab_technian.setChecked(false);
					tab_product.setChecked(true);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Only the title bar's left button is registered with this listener, and it closes the
		// screen.
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows a payment result screen whose title-bar back button closes it and whose btn_view opens
 * Activity_Ddq. Both actions go through the single onClick switch on view id.
 */
package com.alrizo.dadajs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class Activity_Payment_Results extends BaseActivity implements
		OnClickListener {
	Button btn_view;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_payment_results);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		// INVISIBLE hides the right title but keeps its layout space.
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("支付结果");
		titlebar_left.setOnClickListener(this);
		btn_view=(Button) findViewById(R.id.btn_view);
		btn_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_view:
			Intent intent=new Intent();
			intent.setClass(this, Activity_Ddq.class);
			startActivity(intent);
			// Finishing after starting Activity_Ddq removes this screen from the back stack, so
			// going back from Activity_Ddq skips it.
			finish();		
			break;

		default:
			break;
		}

	}

}

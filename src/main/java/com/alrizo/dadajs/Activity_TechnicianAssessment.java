/*
 * Shows a technician assessment screen with three rating bars under a titled bar whose left item
 * closes the screen. onCreate binds the views first, then runs the empty data step, then attaches
 * the listener, so the left item exists before it is given the click handler.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public class Activity_TechnicianAssessment extends BaseActivity {

	RatingBar ratingBar_allhealth;
	RatingBar ratingBar_paindegree;
	RatingBar ratingBar_renalstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technicianassessment);
		setView();
		getData();
		setListener();
	}

	private void getData() {
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("技师评估");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);

		ratingBar_allhealth = (RatingBar) findViewById(R.id.ratingBar_allhealth);
		ratingBar_paindegree = (RatingBar) findViewById(R.id.ratingBar_paindegree);
		ratingBar_renalstate = (RatingBar) findViewById(R.id.ratingBar_renalstate);

	}

	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
	}

	/**
	 * Shared click handler; only the title bar's left item is routed to it, and that ends the
	 * activity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_left:
				Activity_TechnicianAssessment.this.finish();
				break;
			}
		}
	};
}

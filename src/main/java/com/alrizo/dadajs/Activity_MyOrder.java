/*
 * Shows the user's orders under four tabs (all, unpaid, unconsumed, used) and puts the per-status
 * order counts into three tab labels. onCreate registers a "pay" broadcast receiver, wires the
 * title bar, builds the four fragments and hands them with the radio group to
 * FragmentOrderAdapter. It then starts GetOrderCountsTask, which the receiver starts again on
 * every "pay" broadcast so the counts refresh after a payment. Each tab's check listener keeps
 * exactly one underline image visible and the other buttons unchecked. onDestroy unregisters the
 * receiver that onCreate registered.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.adapter.FragmentOrderAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.fragment.All_Fragment;
import com.belrimex.fragment.Unbuy_Fragment;
import com.belrimex.fragment.Unpaid_Fragment;
import com.belrimex.fragment.Used_Fragment;
import com.belrimex.modle.OrderCounts;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的订单
 * 
 * 
 */
public class Activity_MyOrder extends BaseActivity implements View.OnClickListener {

	private RadioGroup mTabRg;
	RadioButton tab_all, tab_unpaid, tab_unbuy, tab_used;
	ImageView img_all, img_unpaid, img_unbuy, img_used;
	int index = 0;
	/**
	 * Latest counts from a status-200 reply; stays null until one arrives.
	 */
	OrderCounts.OrderCountsInfo orderCountsInfo;

	/**
	 * Fragment order matches the tabs: all, unpaid, unconsumed, used.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// Registered first, so the unregister in onDestroy always has a matching registration.
		setBoardCast();
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的订单");
		titlebar_left.setOnClickListener(this);

		tab_all = (RadioButton) findViewById(R.id.tab_all);
		tab_unpaid = (RadioButton) findViewById(R.id.tab_unpaid);
		tab_unbuy = (RadioButton) findViewById(R.id.tab_unbuy);
		tab_used = (RadioButton) findViewById(R.id.tab_used);
		img_all = (ImageView) findViewById(R.id.img_all);
		img_unpaid = (ImageView) findViewById(R.id.img_unpaid);
		img_unbuy = (ImageView) findViewById(R.id.img_unbuy);
		img_used = (ImageView) findViewById(R.id.img_used);

		fragments.add(new All_Fragment());
		fragments.add(new Unpaid_Fragment());
		fragments.add(new Unbuy_Fragment());
		fragments.add(new Used_Fragment());

		mTabRg = (RadioGroup) findViewById(R.id.tab_myorder);

		new FragmentOrderAdapter(this, fragments, R.id.realtabcontent_myorder,
				mTabRg, 0);

		tab_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Acts only on the check event, not the uncheck; it shows this tab's image, hides
				// the other three and unchecks the other buttons explicitly.
				if (arg1) {
					img_all.setVisibility(View.VISIBLE);
					img_unpaid.setVisibility(View.INVISIBLE);
					img_unbuy.setVisibility(View.INVISIBLE);
					img_used.setVisibility(View.INVISIBLE);
					tab_all.setChecked(true);
					tab_unpaid.setChecked(false);
					tab_unbuy.setChecked(false);
					tab_used.setChecked(false);
				}

			}
		});

		tab_unpaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					img_all.setVisibility(View.INVISIBLE);
					img_unpaid.setVisibility(View.VISIBLE);
					img_unbuy.setVisibility(View.INVISIBLE);
					img_used.setVisibility(View.INVISIBLE);
					tab_unpaid.setChecked(true);
					tab_all.setChecked(false);
					tab_unbuy.setChecked(false);
					tab_used.setChecked(false);
				}

			}
		});

		tab_unbuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					img_all.setVisibility(View.INVISIBLE);
					img_unpaid.setVisibility(View.INVISIBLE);
					img_unbuy.setVisibility(View.VISIBLE);
					img_used.setVisibility(View.INVISIBLE);
					tab_unbuy.setChecked(true);
					tab_all.setChecked(false);
					tab_unpaid.setChecked(false);
					tab_used.setChecked(false);
				}
			}
		});

		tab_used.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					img_all.setVisibility(View.INVISIBLE);
					img_unpaid.setVisibility(View.INVISIBLE);
					img_unbuy.setVisibility(View.INVISIBLE);
					img_used.setVisibility(View.VISIBLE);
					tab_used.setChecked(true);
					tab_all.setChecked(false);
					tab_unpaid.setChecked(false);
					tab_unbuy.setChecked(false);
				}
			}
		});
		// Unlike the points screen, the token pair is always added, even if the stored value is
		// null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences(
				"token", "token", null)));
		new GetOrderCountsTask().execute(params);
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

	public class GetOrderCountsTask extends
			AsyncTask<List<NameValuePair>, Void, OrderCounts> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown only while pdialog is null; this class never sets it
			// back to null, so later refreshes from the broadcast run without showing a new
			// dialog.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_MyOrder.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected OrderCounts doInBackground(List<NameValuePair>... params) {
			OrderCounts result = DataDispose.getDataList(
					Activity_MyOrder.this, BaseConstants.GetOrderCountsInfo,
					params[0], OrderCounts.class);
			return result;
		}

		@Override
		protected void onPostExecute(OrderCounts result) {
			super.onPostExecute(result);
			try {
				// Dismissed first so the dialog closes whatever the status; if pdialog is null
				// this throws and only the exception toast appears.
				pdialog.dismiss();

				if (result.getStatus().equals("200")) {
					orderCountsInfo = result.getData();
					// Counts are appended to fixed labels, for example "未付款" and 3 give "未付款3";
					// the all tab's label is never changed.
					tab_unpaid.setText("未付款"+result.getData().getNeed_pay());
					tab_unbuy.setText("未消费"+result.getData().getUn_used());
					tab_used.setText("已使用"+result.getData().getUsed());
					
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_MyOrder.this);
				} else {
					ForumToast.show(result.getMessage());

				}
			} catch (Exception e) {
				// Any exception, including a null result, is shown as a toast with the exception
				// text.
				ForumToast.show("e" + e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mListenerID);
		super.onDestroy();
	}

	private void setBoardCast() {
		IntentFilter f = new IntentFilter();
		// Only the "pay" action reaches the receiver; its extras are ignored.
		f.addAction("pay");
		registerReceiver(mListenerID, f);
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences(
					"token", "token", null)));
			new GetOrderCountsTask().execute(params);
		}
	};
}

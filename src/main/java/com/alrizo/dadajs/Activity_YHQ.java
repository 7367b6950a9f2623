/*
 * Lets the user pick a coupon for a shop from a paged list and hands the choice back to the
 * caller. The shop id, the currently chosen coupon id and an order amount come in as intent
 * extras. getdata requests page pageindex of ten, and GetVouCouListTask passes the rows to
 * showList, which builds the adapter on the first page and appends later pages to the same list.
 * Tapping a row's selector returns that coupon with result code 13 and closes, as long as the
 * amount is not below the coupon's minimum.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.GetVouCouList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_YHQ extends BaseActivity implements View.OnClickListener {
	private ListView mXlistView;
	PullToRefreshListView mPullListView;
	String type = "";
	int pageindex = 1;
	String shop_id = "", coupon_use_id = "";
	/**
	 * Order amount from the caller, compared directly with each coupon's undivided
	 * minimum_consumption value.
	 */
	double Money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyq);
		shop_id = getIntent().getStringExtra("shop_id");
		coupon_use_id = getIntent().getStringExtra("coupon_use_id");
		
		// Defaults to 0 when the extra is missing, which puts it below any positive minimum.
		Money = getIntent().getDoubleExtra("money", 0.00);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("优惠券");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_dyq);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing the adapter makes showList build a new one from page 1 instead
						// of appending to the old rows.
						commAdapter = null;
						pageindex = 1;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; onPostExecute steps it back when the
						// page fails or comes back empty.
						pageindex++;
						getdata();
					}
				});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetVouCouListTask().execute(params);
	}

	CommonAdapter commAdapter;
	List<GetVouCouList.GetVouCouListInfo.CouponUseList> list;

	/**
	 * With no adapter, result becomes the backing list itself. Otherwise rows are added to list,
	 * or list is replaced when it is null or empty, and onDateChange refreshes the view.
	 */
	private void showList(List<GetVouCouList.GetVouCouListInfo.CouponUseList> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<GetVouCouList.GetVouCouListInfo.CouponUseList>(
					Activity_YHQ.this, result, R.layout.listview_dyq) {

				@Override
				public void convert(ViewHolder helper, final GetVouCouList.GetVouCouListInfo.CouponUseList item) {
					// Prices come in hundredths: "500" becomes 5.0 and shows as "5.0".
					double price = Double.valueOf(item.getPrice()) / 100.0;
					helper.setText(R.id.tv_money_dyq, price + "");
					
					double minimum = Double.valueOf(item.getMinimum_consumption())/100.0;
					helper.setText(R.id.tv_content_dyq, "消费满"+(minimum)+"元可抵用");
					// Keeps the first ten characters of the deadline string, so it needs at least
					// ten or substring throws.
					helper.setText(R.id.tv_time_dyq, "有效期至"
							+ item.getDeadline().substring(0, 10));

					// The row whose id matches coupon_use_id gets the selected drawable, and all
					// others get the unselected one.
					if (coupon_use_id.equals(item.getCoupon_use_id())) {
						helper.getView(R.id.iv_xz_dyq).setBackgroundResource(
								R.drawable.xuanze);
					} else {
						helper.getView(R.id.iv_xz_dyq).setBackgroundResource(
								R.drawable.xuanze1);
					}

					helper.getView(R.id.iv_xz_dyq).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (Money < Double.valueOf(item
											.getMinimum_consumption())) {
										ForumToast.show("价格没有超过最低消费");

									} else {
										// Stored and redrawn before finishing; the caller reads
										// the chosen coupon from the "couponUseList" extra.
										coupon_use_id = item
												.getCoupon_use_id();
										commAdapter.notifyDataSetChanged();
										Intent data = new Intent();
										data.putExtra("couponUseList", item);
										setResult(13, data);
										finish();
									}
								}
							});
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			if (list == null || list.size() == 0) {
				list = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	// 获取优惠券列表
	public class GetVouCouListTask extends
			AsyncTask<List<NameValuePair>, Void, GetVouCouList> {
		@Override
		protected void onPostExecute(GetVouCouList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// Both refresh indicators are reset whichever direction started the load, so
				// neither stays spinning.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().getCouponUseList() == null
							|| result.getData().getCouponUseList().size() == 0) {
						// An empty later page shows the toast once something has been loaded, and the
						// page number goes back so the next pull-up asks for it again. An empty first
						// page (the first load or a pull-down) shows an empty list with no message.
						if (pageindex > 1) {
							pageindex--;
							if (list != null)
								ForumToast.show("无更多数据");
						} else {
							list = null;
							mXlistView.setAdapter(null);
						}
					} else {
						showList(result.getData().getCouponUseList());
					}
				} else if (result.getStatus().equals("100")) {
					// Every failure path steps a later page back so the next pull-up asks for the
					// same page again.
					if (pageindex > 1) pageindex--;
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_YHQ.this);
				} else {
					if (pageindex > 1) pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				if (pageindex > 1) pageindex--;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows a dialog; after that pdialog is non-null and later loads
			// rely on the pull indicators.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_YHQ.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected GetVouCouList doInBackground(
				List<NameValuePair>... params) {
			// Sends token, shop_id, pageindex and pagesize as given by getdata.
			GetVouCouList result = DataDispose.getDataList(Activity_YHQ.this,
					BaseConstants.GetVouCouList, params[0],
					GetVouCouList.class);
			return result;
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of the user's vouchers and, when opened with type "order",
 * lets the user pick one for an order. onCreate reads the intent extras, then initView wires the
 * list and makes the first getdata call. getdata builds the request from pageindex and runs
 * GetVouCouListTask, whose onPostExecute passes each non-empty page to showList. showList builds a
 * new adapter when commAdapter is null (first load or after a pull-down) and otherwise appends to
 * list. Tapping an eligible voucher sends it back to the caller with result code 12 and closes the
 * screen.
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

public class Activity_DYQ extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	List<GetVouCouList.GetVouCouListInfo.VoucherUseList> list;
	String type = "";
	int pageindex = 1;
	String shop_id = "";
	String voucher_use_id = "";
	/**
	 * Order amount from the "money" extra. The selection click compares it with
	 * minimum_consumption parsed as a double, without the division by 100 used for display.
	 */
	double Money = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyq);
		// The type decides the mode: "order" also reads shop, selected voucher and amount, and
		// "my" hides the selection icon in each row.
		type = getIntent().getStringExtra("type");
		if (type.equals("order")) {
			shop_id = getIntent().getStringExtra("shop_id");
			voucher_use_id = getIntent().getStringExtra("voucher_use_id");
			Money = getIntent().getDoubleExtra("money", 0.00);
		}
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("抵用券");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_dyq);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		/**
		 * 下拉刷新
		 */
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Nulling the adapter makes the next showList build a fresh adapter over the new
				// page, so a refresh replaces the list instead of appending to it.
				commAdapter = null;
				pageindex = 1;
				getdata();
			}

			/**
			 * 上拉加载
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number rises before the request, so after two pull-ups the request
				// carries pageindex=3.
				pageindex++;
				getdata();
			}
		});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		// Only order mode sends shop_id; other modes request without it.
		if (type.equals("order")) {
			params.add(new BasicNameValuePair("shop_id", shop_id));
		}
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetVouCouListTask().execute(params);
	}

	/**
	 * Receives one non-empty page from the task. commAdapter and list are shared with the refresh
	 * listener, which nulls the adapter to start over.
	 */
	private void showList(List<GetVouCouList.GetVouCouListInfo.VoucherUseList> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<GetVouCouList.GetVouCouListInfo.VoucherUseList>(
					Activity_DYQ.this, result, R.layout.listview_dyq) {
				@Override
				public void convert(ViewHolder helper,
						final GetVouCouList.GetVouCouListInfo.VoucherUseList item) {
					// Amounts arrive as strings in hundredths, so "1500" is shown as 15.0.
					double price = Double.valueOf(item.getPrice()) / 100;
					helper.setText(R.id.tv_money_dyq, price + "");
					double minimum = Double.valueOf(item
							.getMinimum_consumption()) / 100;
					helper.setText(R.id.tv_content_dyq, "消费满" + minimum + "元可抵用");
					// Keeps the first ten characters of the deadline; a shorter string throws
					// StringIndexOutOfBoundsException.
					helper.setText(R.id.tv_time_dyq,
							"有效期至" + item.getDeadline().substring(0, 10));
					if (type.equals("my")) {
						helper.getView(R.id.iv_xz_dyq).setVisibility(View.GONE);
					} else {
						helper.getView(R.id.iv_xz_dyq).setVisibility(
								View.VISIBLE);
						// The row whose id matches the voucher passed in by the caller gets the
						// selected drawable, and every other row gets the unselected one.
						if (voucher_use_id.equals(item.getVoucher_use_id())) {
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
											// Records the choice and redraws the rows before the
											// result is returned.
											voucher_use_id = item
													.getVoucher_use_id();
											commAdapter.notifyDataSetChanged();
											Intent data = new Intent();
											data.putExtra("voucherUseList", item);
											// The caller receives the chosen item under
											// "voucherUseList" with result code 12.
											setResult(12, data);
											finish();
										}
									}
								});
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// An empty or missing list is replaced by the page, and otherwise the page's items are
			// appended in order.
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

		default:
			break;
		}
	}

	public class GetVouCouListTask extends
			AsyncTask<List<NameValuePair>, Void, GetVouCouList> {
		@Override
		protected void onPostExecute(GetVouCouList result) {
			super.onPostExecute(result);
			try {
				// The dialog is created and shown only once, the first time pdialog is null, so
				// later page loads run without showing it again.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Both completion calls are made, so whichever gesture started the load is ended.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// Status "200" means data, "100" means the token was rejected and the user is sent
				// to log in, and any other status shows the server message. A null result or a
				// missing field throws inside the try and shows the network error toast.
				if (result.getStatus().equals("200")) {
					if (result.getData().getVoucherUseList() == null
							|| result.getData().getVoucherUseList().size() == 0) {
						// "No more data" appears only after something has loaded, so an empty
						// first page shows nothing.
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					} else {
						showList(result.getData().getVoucherUseList());
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_DYQ.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_DYQ.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected GetVouCouList doInBackground(List<NameValuePair>... params) {
			GetVouCouList result = DataDispose.getDataList(Activity_DYQ.this,
					BaseConstants.GetVouCouList, params[0], GetVouCouList.class);
			return result;
		}
	}

}

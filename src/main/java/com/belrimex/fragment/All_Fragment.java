/*
 * Shows the user's orders as a paged list with pull-down refresh and pull-up load-more, fetched
 * ten at a time from the order-list endpoint. getdata builds the request from the stored token,
 * the shared pay_state_id filter and pageindex, then runs GetMyOrderListTask. The task's
 * onPostExecute hands non-empty pages to showList and steps pageindex back when a later page is
 * empty or fails. showList builds a new adapter when commAdapter is null and otherwise appends to
 * list, so every path that restarts at page 1 also clears commAdapter. A broadcast receiver
 * registered in onViewCreated and removed in onDestroyView reloads the first page.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.MyOrderList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.PageIndicatorView;
import com.alrizo.dadajs.Activity_MyOrderDetail;
import com.alrizo.dadajs.Activity_Payment;
import com.alrizo.dadajs.Activity_ServiceEvaluation;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class All_Fragment extends BaseFragment {
	PageIndicatorView view_page;
	private ListView mXlistView;

	PullToRefreshListView mPullListView;
	/**
	 * Static, so one value is shared by every instance of this fragment and can be set from other
	 * classes before getdata sends it as the order filter.
	 */
	public static String pay_state_id = "0";

	/**
	 * One-based page number sent with each request; pull-up raises it and a failed or empty later
	 * page lowers it again.
	 */
	int pageindex = 1;
	/**
	 * Rows the current adapter shows: the first page's list object itself, with later pages
	 * appended to it.
	 */
	List<MyOrderList.MyOrderInfo> list;

	List<MyOrderList.MyOrderInfo> starlist;
	CommonAdapter commAdapter;
	float money = 0;

	// Reloads the first page when a payment or evaluation is broadcast
	BroadcastReceiver mListenerID = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			pageindex = 1;
			// Clearing the adapter makes showList replace the rows with the new first page instead
			// of appending it.
			commAdapter = null;
			getdata();

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_all, container,
				false);
		mPullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lv_all);

		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must pair with the unregister in onDestroyView, since a new view registers the same
		// receiver again.
		setBoardCast();
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 1 with no adapter discards the rows already shown.
						pageindex = 1;
						commAdapter = null;
						getdata();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for the next page; the result is appended to list by showList.
						pageindex++;
						getdata();
					}
				});
		getdata();

	}

	/**
	 * The same receiver is registered once per action, "pay" and "pj", so either broadcast
	 * triggers the reload.
	 */
	private void setBoardCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay");
		getActivity().registerReceiver(mListenerID, filter);

		IntentFilter filterpj = new IntentFilter();
		filterpj.addAction("pj");
		getActivity().registerReceiver(mListenerID, filterpj);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view registers the receiver again and gets a new adapter from page 1.
		getActivity().unregisterReceiver(mListenerID);
		pageindex = 1;
		commAdapter = null;
	}

	/**
	 * Runs asynchronously; the UI is updated only in the task's onPostExecute, so callers must set
	 * pageindex and commAdapter before calling.
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token parameter is added only when a stored token exists; otherwise the request goes
		// out without it.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils
					.getStringPreferences("token", "token",
							null)));
		}
		params.add(new BasicNameValuePair("pay_state_id", pay_state_id));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		// Page size is fixed at 10, so pageindex 3 asks for rows 21 to 30.
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetMyOrderListTask().execute(params);
	};

	public class GetMyOrderListTask extends
			AsyncTask<List<NameValuePair>, Void, MyOrderList> {

		@Override
		protected void onPostExecute(MyOrderList result) {
			super.onPostExecute(result);

			try {
				// Runs before the status checks so the loading dialog and both refresh indicators
				// are closed whatever the result.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A null result throws here and lands in the catch, which shows the network-error
				// toast.
				if (result.getStatus().equals("200")) {

					// Example: pageindex 3 comes back empty, so it drops to 2 and the next pull-up
					// asks for 3 again.
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else if (pageindex > 1) {
						// An empty later page is asked again on the next pull-up. No toast
						// appears when nothing has been loaded yet.
						pageindex--;
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					} else {
						// An empty first page shows no rows and stays silent.
						mXlistView.setAdapter(null);
					}
				} else if (result.getStatus().equals("100")) {
					// Status "100" shows the token message and calls gotologin; the page counter
					// is stepped back first so that page is asked again later.
					if (pageindex > 1) pageindex--;
					ForumToast.show(getActivity().getString(R.string.token));
					BaseConstants.gotologin(getActivity());
				} else {
					if (pageindex > 1) pageindex--;
					ForumToast.show(result.getMessage());
				}

			} catch (Exception e) {
				// The page that failed is asked again on the next pull-up.
				if (pageindex > 1) pageindex--;
				ForumToast.show("网络异常");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built and shown only while pdialog is null; onPostExecute dismisses it
			// but never clears the field, so later requests show no dialog.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected MyOrderList doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread and returns the parsed MyOrderList, or whatever DataDispose
			// yields on failure, to onPostExecute.
			MyOrderList result = DataDispose.getDataList(getActivity(), BaseConstants.GetMyOrderList,
					params[0], MyOrderList.class);

			return result;
		}

	}

	/**
	 * With no adapter, data becomes list and a new adapter is set on the ListView; otherwise data
	 * is appended and the existing adapter is told to refresh.
	 */
	private void showList(List<MyOrderList.MyOrderInfo> data) {
		if (commAdapter == null) {
			list = data;
			commAdapter = new CommonAdapter<MyOrderList.MyOrderInfo>(
					getActivity(), data, R.layout.item_myorder) {
				@Override
				public void convert(ViewHolder helper,
						final MyOrderList.MyOrderInfo item) {
					// The first product's logo is shown; with no products an empty URI is passed
					// so the options' empty-URI placeholder appears.
					if (item.getProduct() != null
							&& item.getProduct().size() != 0) {
						imageLoader.displayImage(
								BaseConfig.imgurl
										+ item.getProduct().get(0)
												.getPic_logo(),
								(ImageView) helper.getView(R.id.img_myorder),
								options);
					} else {
						imageLoader.displayImage("", (ImageView) helper
								.getView(R.id.img_myorder), options);
					}
					helper.setText(R.id.tv_myorder_name, item.getName());
					// The total is stored in hundredths, so "1999" becomes 19.99 for display.
					float money1 = Float.valueOf(item.getPrice_total()) / 100;
					helper.setText(R.id.tv_myorder_price, "价格:￥" + money1);
					helper.setText(R.id.tv_myorder_num,
							"数量:" + item.getAmount());
					// Each state sets the label, its colour and which of the pay and evaluate
					// buttons is visible; state "3" shows the evaluate button only while the order
					// has no comments.
					if (item.getPay_state_id().equals("1")) {
						helper.setText(R.id.tv_myorder_status, "待付款");
						helper.setTextcolor(R.id.tv_myorder_status,
								Color.parseColor("#444444"));
						helper.getView(R.id.btn_pay).setVisibility(View.VISIBLE);
						helper.getView(R.id.btn_pj_order).setVisibility(View.GONE);
					} else if (item.getPay_state_id().equals("2")) {
						helper.setText(R.id.tv_myorder_status, "未消费");
						helper.getView(R.id.btn_pay).setVisibility(View.GONE);
						helper.getView(R.id.btn_pj_order).setVisibility(View.GONE);
						helper.setTextcolor(R.id.tv_myorder_status,
								Color.parseColor("#98D3CD"));
					} else if (item.getPay_state_id().equals("3")) {
						helper.getView(R.id.btn_pay).setVisibility(View.GONE);
						if (item.getOrderComment() == null
								|| item.getOrderComment().size() == 0) {
							helper.setText(R.id.tv_myorder_status, "待评价");
							helper.setTextcolor(R.id.tv_myorder_status,
									Color.parseColor("#98D3CD"));
							helper.getView(R.id.btn_pj_order).setVisibility(
									View.VISIBLE);
						} else {
							helper.setText(R.id.tv_myorder_status, "已使用");
							helper.setTextcolor(R.id.tv_myorder_status,
									Color.parseColor("#FFBD33"));
							helper.getView(R.id.btn_pj_order).setVisibility(
									View.GONE);
						}

					} else {
						helper.getView(R.id.btn_pay).setVisibility(View.GONE);
						helper.getView(R.id.btn_pj_order).setVisibility(View.GONE);
						helper.setText(R.id.tv_myorder_status, "已过期");
						helper.setTextcolor(R.id.tv_myorder_status,
								Color.parseColor("#f44e27"));
					}
					// Listeners are set on every bind so each handler captures the item of the row
					// now shown.
					helper.getView(R.id.btn_pay).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											Activity_Payment.class);
									intent.putExtra("type", "order");
									intent.putExtra("order_id", item.getId());
									intent.putExtra("name", item.getName());
									// Passed as a Double, divided by 100 like the displayed price.
									intent.putExtra("totlemoney",
											Double.valueOf(item
													.getPrice_total()) / 100);
									startActivity(intent);
								}
							});
					helper.getView(R.id.btn_pj_order).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											Activity_ServiceEvaluation.class);
									intent.putExtra("order_id", item.getId());
									startActivity(intent);
								}
							});
					helper.getView(R.id.ll_item_myorder).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											Activity_MyOrderDetail.class);
									// The whole item goes in the intent, which requires
									// MyOrderInfo to be Serializable or Parcelable.
									intent.putExtra("MyOrderInfo", item);
									intent.putExtra("pay_state_id",
											item.getPay_state_id());
									intent.putExtra("id", item.getId());
									startActivity(intent);
								}
							});
				}

			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// If list is still empty the new page replaces it; otherwise each row is appended in
			// order.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < data.size(); i++) {
					list.add(data.get(i));
				}

			} else {
				list = data;
			}
			// The adapter gets the grown list so the new rows appear below the old ones.
			commAdapter.onDateChange(list);
		}

	}

}

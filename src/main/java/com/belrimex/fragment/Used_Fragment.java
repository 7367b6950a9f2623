/*
 * Shows the user's orders in pay state "3" as a pull-to-refresh list that loads ten orders per
 * request. getdata builds the request parameters and starts a GetMyOrderListTask, which fetches in
 * the background and then either hands the rows to showList or rolls pageindex back. pageindex,
 * commAdapter and list are shared by the pull handlers, the "pj" receiver and showList. Setting
 * commAdapter to null before calling getdata makes the next page replace the list rather than
 * extend it.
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
import com.alrizo.dadajs.Activity_ServiceEvaluation;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Used_Fragment extends BaseFragment {
	// 订单状态：3已使用
	public static String pay_state_id="3";
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	/**
	 * 1-based page number that is sent to the server. A pull-up raises it before the request, and
	 * onPostExecute lowers it again when that page comes back empty or fails, so it stays on the
	 * last page that loaded.
	 */
	int pageindex = 1;
	/**
	 * list is the collection shown by the adapter. It is replaced on each fresh first page and
	 * extended by later pages, and it stays null until a non-empty page arrives.
	 */
	List<MyOrderList.MyOrderInfo> list, starlist;
	PageIndicatorView view_page;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_used, container,
				false);
		mPullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lv_used);

		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBoardCast();
		mPullListView.setPullLoadEnabled(true); // 设置可以上拉
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.line));

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarts at page 1. Clearing the adapter makes showList build a new one,
						// so the first page replaces the old rows instead of being added to them.
						pageindex = 1;
						commAdapter = null;// adapter设置为null
						getdata();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Advances to the next page before the request; the failure and empty
						// branches of onPostExecute step it back.
						pageindex++;
						getdata();

					}
				});

		// First load of page 1 when the view appears.
		getdata();

	}

	private void setBoardCast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("pj");// pj评价
		// Registered on the host activity and removed in onDestroyView, so it receives "pj" only
		// while this view exists.
		getActivity().registerReceiver(mListenerID, mFilter);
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
	 * Registered on the host activity while this view exists, so it fires whenever that activity
	 * receives "pj".
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Same reset as a pull-down: page 1 with a new adapter.
			pageindex = 1;
			commAdapter = null;
			getdata();
		}
	};

	private void getdata() {
		// 查询订单列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The stored token is added only when one exists; without it the request carries just the
		// state and paging values.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils
					.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pay_state_id", pay_state_id));
		// After two pull-ups this sends pageindex "3" with pagesize "10".
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetMyOrderListTask().execute(params);
	}

	public class GetMyOrderListTask extends
			AsyncTask<List<NameValuePair>, Void, MyOrderList> {
		@Override
		protected void onPostExecute(MyOrderList result) {

			super.onPostExecute(result);

			try {
				// The dialog and both refresh indicators are closed before the status is checked,
				// so they close whatever the outcome. A null result or null status throws further
				// down and is handled by the catch.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				// Status "200" means data, "100" sends the user to login, and any other status
				// shows the server's message.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {

						showList(result.getData());
					} else if (pageindex > 1) {
						// An empty later page is asked again on the next pull-up. The "no more
						// data" toast needs a list from an earlier load.
						pageindex--;
						if (list != null) {
							ForumToast.show("无更多数据");
						}

					} else {
						// An empty first page, on the first load or a reload, shows no rows and
						// no toast.
						mXlistView.setAdapter(null);
					}
				} else if (result.getStatus().equals("100")) {
					// The page is rolled back before the user is redirected to login.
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
			// A dialog is created and shown only while pdialog is null; later loads reuse the
			// existing reference without calling show again.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected MyOrderList doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread; params[0] is the list built by getdata.
			MyOrderList result = DataDispose.getDataList(
					getActivity(), BaseConstants.GetMyOrderList, params[0], MyOrderList.class);
			return result;
		}
	}

	private void showList(List<MyOrderList.MyOrderInfo> result) {
		// A null adapter means a first load or a reset, so this page becomes the whole list.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<MyOrderList.MyOrderInfo>(getActivity(), result,
					R.layout.item_myorder) {

				@Override
				public void convert(ViewHolder helper, final MyOrderList.MyOrderInfo item) {
					// An order without products gets an empty image URL. Otherwise the first
					// product's logo path is appended to BaseConfig.imgurl.
					if (item.getProduct() == null
							|| item.getProduct().size() == 0) {
						imageLoader.displayImage("", (ImageView) helper
								.getView(R.id.img_myorder), options);
					} else {
						imageLoader.displayImage(BaseConfig.imgurl
								+ item.getProduct().get(0).getPic_logo(),
								(ImageView) helper.getView(R.id.img_myorder),
								options);
					}
					helper.setText(R.id.tv_myorder_name, item.getName());
					// The total is stored in hundredths, so "2590" becomes 25.9 and is shown as
					// "价格:￥25.9".
					float price_float = Float.valueOf(item
							.getPrice_total()) / 100;
					helper.setText(R.id.tv_myorder_price, "价格:￥" + price_float);
					helper.setText(R.id.tv_myorder_num, "数量:" + item.getAmount());
					// 3已使用
					if (item.getPay_state_id().equals("3")) {
						if (item.getOrderComment() != null
								&& item.getOrderComment().size() != 0) {
							helper.setText(R.id.tv_myorder_status, "已使用");
							helper.setTextcolor(R.id.tv_myorder_status,
									Color.parseColor("#FFBD33"));
							helper.getView(R.id.btn_pj_order).setVisibility(
									View.GONE);

						} else {
							helper.setText(R.id.tv_myorder_status, "待评价");
							helper.setTextcolor(R.id.tv_myorder_status,
									Color.parseColor("#98D3CD"));
							helper.getView(R.id.btn_pj_order).setVisibility(
									View.VISIBLE);
						}

					}

					// 点击事件
					helper.getView(R.id.btn_pj_order).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// 跳转去评价页面提交
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											Activity_ServiceEvaluation.class);
									// The evaluation screen receives only the order id.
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
									// The detail screen gets the whole order object, which
									// therefore must be serializable or parcelable, plus this
									// fragment's state and the order id as separate extras.
									intent.putExtra("MyOrderInfo", item);// 完整订单对象
									intent.putExtra("pay_state_id", pay_state_id);
									intent.putExtra("id", item.getId());
									startActivity(intent);

								}
							});
				}

			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// For a later page, an empty or null list is replaced by the page; otherwise the
			// page's rows are added one by one. Either way the resulting list is passed to
			// onDateChange.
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
}

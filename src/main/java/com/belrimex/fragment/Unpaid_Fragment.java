/*
 * Shows the signed-in user's unpaid orders (payment state 1) as a paged, pull-to-refresh list with
 * a pay button on each row. onViewCreated registers a receiver for the "pay" broadcast, wires the
 * pull listeners and loads page 1; getdata builds the request and starts GetMyOrderListTask, whose
 * onPostExecute either feeds showList or rolls pageindex back and shows a message. A pull-down or
 * a "pay" broadcast resets pageindex and commAdapter so the list is rebuilt from page 1.
 * onDestroyView must unregister the receiver that onViewCreated registered, since the two calls
 * are paired for each view.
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
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Unpaid_Fragment extends BaseFragment {

	/**
	 * Class-wide filter value: it is sent as pay_state_id with every request and passed on to the
	 * detail screen.
	 */
	public static String pay_state_id="1";
	CommonAdapter commAdapter;
	PageIndicatorView view_page;
	List<MyOrderList.MyOrderInfo> list;
	List<MyOrderList.MyOrderInfo> starlist;

	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	/**
	 * One-based page number. Pull-up raises it before the request, and a failed or empty later
	 * page lowers it again, so the next pull-up retries the same page.
	 */
	int pageindex = 1;
	Double money=0.00;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_unpaid, container,
				false);
		mPullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lv_unpaid);
		return parentView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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
						// Dropping commAdapter makes the next showList rebuild the list from this
						// first page rather than append to it.
						pageindex = 1;
						commAdapter = null;
						getdata();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex++;
						getdata();
					}
				});
		getdata();
	}
	private void setBoardCast() {
		IntentFilter f = new IntentFilter();
		f.addAction("pay");
		// Registered against the activity, so the receiver stays active until onDestroyView
		// unregisters it.
		getActivity().registerReceiver(mListenerID, f);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view registers the receiver again and gets a new adapter from page 1.
		getActivity().unregisterReceiver(mListenerID);
		pageindex = 1;
		commAdapter = null;
	}
	// 收到支付广播后从第一页重新加载
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "pay" broadcast reloads from page 1 with a new adapter, so a paid order can drop
			// out of this unpaid list.
			pageindex = 1;
			commAdapter=null;
			getdata();
		}
	};
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is added only when one is stored; otherwise the request goes out without it.
		if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
			params.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pay_state_id", pay_state_id));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		// The page size is fixed at 10, so pageindex 2 asks for rows 11 to 20.
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetMyOrderListTask().execute(params);
	}

	public class GetMyOrderListTask extends AsyncTask<List<NameValuePair>, Void, MyOrderList> {

		@Override
		protected void onPostExecute(MyOrderList result) {
			super.onPostExecute(result);
			// A null result throws at getStatus and lands in the catch below, which shows the
			// network error toast.
			try {
				// Both refresh indicators are completed before the status is checked, so whichever
				// pull started the load stops spinning on every outcome.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {

						showList(result.getData());
					} else if (pageindex > 1) {
						// An empty later page is asked again on the next pull-up. "No more data"
						// shows only when a list already exists.
						pageindex--;
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					} else {
						// An empty first page shows no rows and stays silent.
						mXlistView.setAdapter(null);
					}
				}else if(result.getStatus().equals("100")){
					// Status "100" is handled as a token problem: the page is rolled back, the
					// token message is shown and control passes to BaseConstants.gotologin.
					if (pageindex > 1) pageindex--;
					ForumToast.show(getActivity().getString(R.string.token));
					BaseConstants.gotologin(getActivity());
				}else {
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
			// The dialog is built and shown only while pdialog is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected MyOrderList doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread; params[0] is the list built by getdata, and the parsed
			// MyOrderList goes to onPostExecute.
			MyOrderList result = DataDispose.getDataList(
					getActivity(), BaseConstants.GetMyOrderList,
					params[0], MyOrderList.class);
			return result;
		}

	}

	private void showList(List<MyOrderList.MyOrderInfo> result) {
		// With no adapter, result becomes list and backs a new adapter; otherwise result is
		// appended to list and the adapter is refreshed.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<MyOrderList.MyOrderInfo>(
					getActivity(), result, R.layout.item_myorder) {
				@Override
				public void convert(ViewHolder helper,
									final MyOrderList.MyOrderInfo item) {
					// The row image is imgurl plus the first product's pic_logo; orders with no
					// products get an empty URL.
					if(item.getProduct()!=null&&item.getProduct().size()!=0){
						imageLoader
								.displayImage(
										BaseConfig.imgurl
												+ item.getProduct().get(0)
												.getPic_logo(),
										((ImageView) helper
												.getView(R.id.img_myorder)),
										options);
					}else {
						imageLoader
								.displayImage(
										"",
										((ImageView) helper
												.getView(R.id.img_myorder)),
										options);
					}
					helper.setText(R.id.tv_myorder_name, item.getName());

					// price_total is divided by 100, so "1999" gives 19.99. The value is final so
					// the pay button's listener can send it as "totlemoney".
					final Double money=Double.valueOf(item.getPrice_total()) / 100;
					helper.setText(R.id.tv_myorder_price, "价格:￥" + money);
					helper.setText(R.id.tv_myorder_num, "数量:" + item.getAmount());
					System.out.println("ads------------"+item.getName());
					// Only state "1" sets the label, shows the pay button and hides the review
					// button; other states leave those views as they are.
					if (item.getPay_state_id().equals("1")) {
						// 支付状态：1 未支付
						helper.setText(R.id.tv_myorder_status, "待付款");
						helper.setTextcolor(R.id.tv_myorder_status,
								Color.parseColor("#444444"));
						helper.getView(R.id.btn_pay).setVisibility(View.VISIBLE);
						helper.getView(R.id.btn_pj_order).setVisibility(View.GONE);
					}
					// The pay listener is attached on every row. It opens the payment screen with
					// type "order", the order id, the name and the amount in units.
					helper.getView(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), Activity_Payment.class);
							intent.putExtra("type", "order");
							intent.putExtra("order_id", item.getId());
							intent.putExtra("name", item.getName());
							intent.putExtra("totlemoney", money);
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
									// The whole order goes along as "MyOrderInfo", with its id and
									// this fragment's state filter as separate extras.
									intent.putExtra("MyOrderInfo", item);
									intent.putExtra("pay_state_id", pay_state_id);
									intent.putExtra("id", item.getId());
									startActivity(intent);
								}
							});
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Example: page 1 gave 10 rows and page 2 gives 3, so list grows to 13 before the
			// adapter is refreshed with it.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			} else {
				list = result;
			}
			commAdapter.onDateChange(list);
		}
	}

}

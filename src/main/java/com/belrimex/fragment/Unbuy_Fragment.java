/*
 * Shows the signed-in user's orders with payment state 2 as a paged, pull-to-refresh list, opening
 * the order detail screen when a row is tapped. onViewCreated wires the pull listeners and loads
 * page 1; each load goes through getdata, which builds the request parameters and starts
 * GetMyOrderListTask. The task fetches off the UI thread, then in onPostExecute either hands the
 * rows to showList or rolls pageindex back and shows a message. showList builds the adapter for a
 * first page and appends rows for later pages, sharing pageindex, list and commAdapter with the
 * refresh callbacks and onDestroyView.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Unbuy_Fragment extends BaseFragment {

	/**
	 * Class-wide filter value: it is sent as pay_state_id with every request and passed on to the
	 * detail screen.
	 */
	public static String pay_state_id="2";
	CommonAdapter commAdapter;
	PageIndicatorView view_page;
	List<MyOrderList.MyOrderInfo> list;
	List<MyOrderList.MyOrderInfo> starlist;

	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	/**
	 * One-based page number. Pull-up raises it before the request, and a failed or empty later
	 * page lowers it again, so it ends up at the last page that loaded.
	 */
	int pageindex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_unbuy, container,
				false);
		mPullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lv_unbuy);
		return parentView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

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
						// Clearing commAdapter makes the next showList build a fresh adapter and
						// replace list instead of appending to it.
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view gets a new adapter from page 1.
		pageindex = 1;
		commAdapter = null;
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is added only when one is stored; otherwise the request goes out without it.
		if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
			params.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pay_state_id", pay_state_id));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		// The page size is fixed at 10, so pageindex 3 asks for rows 21 to 30.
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
						// An empty later page is asked again on the next pull-up. It shows "no
						// more data" only once a list exists.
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

	/**
	 * With no adapter, result becomes list and backs a new adapter; otherwise result is appended
	 * to list and the adapter is refreshed.
	 */
	private void showList(List<MyOrderList.MyOrderInfo> result) {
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

					// price_total is divided by 100, so "1250" shows as 12.5.
					float money = Float.valueOf(item.getPrice_total()) / 100;
					helper.setText(R.id.tv_myorder_price, "价格:￥" + money);
					helper.setText(R.id.tv_myorder_num, "数量:" + item.getAmount());
					// The status label is set only for state "2"; other states keep the layout's
					// text.
					if (item.getPay_state_id().equals("2")) {
						// 支付状态：2 已支付
						helper.setText(R.id.tv_myorder_status, "未消费");
						helper.setTextcolor(R.id.tv_myorder_status, Color.parseColor("#98D3CD"));
					}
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
			// Example: page 1 gave 10 rows and page 2 gives 4, so list grows to 14 and the adapter
			// is refreshed with it.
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

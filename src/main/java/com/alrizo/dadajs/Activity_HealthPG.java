/*
 * Shows health assessment entries as a paged, pull-to-refresh list, and opens Activity_Assessment
 * for a tapped entry. initView wires the pull listeners and starts the first load. Each load goes
 * through getdata, which packs the token, page number and a page size of 10 into an AsyncTask; its
 * onPostExecute hands a non-empty page to showList. The fields pageindex, list and commAdapter are
 * shared by these steps. A pull-down resets the page to 1 and drops the adapter so the next page
 * replaces the rows, while a pull-up raises the page so its rows are appended.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.HealthAssessmentList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 健康评估列表
 */
public class Activity_HealthPG extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshListView mPullListView;
	/**
	 * Page number sent with each request, starting at 1. A failed or empty pull-up sets it back to
	 * the value it had before that pull-up.
	 */
	int pageindex = 1;
	private ListView mXlistView;
	String id;
	String type;
	/**
	 * Rows currently backing the list. Item taps index into it by position, and later pages are
	 * appended to it. It is set to null when a first page comes back empty.
	 */
	List<HealthAssessmentList.HealthAssessmentListInfo> list;
	/**
	 * Null means the next non-empty page builds a new adapter and replaces the rows; non-null
	 * means that page is appended to the existing ones.
	 */
	CommonAdapter commAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthpg);

		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("健康评估");

		titlebar_left.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_healthpg);// 获取PullToResreshListView控件引用
		mPullListView.setPullLoadEnabled(true);// 设置下拉和上拉的模式--可以上拉也可以下拉
		mPullListView.setScrollLoadEnabled(false);// 设置不滚动到底部自动加载

		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));

		// 设置下拉和上拉的监听(用来监听下拉和上拉的从而进行相关数据的加载)
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					/**
					 * 下拉listview，刷新
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex = 1;
						// Dropping the adapter makes showList start over with page 1 instead of
						// adding it below the old rows.
						commAdapter = null;
						getdata();
					}

					/**
					 * 上拉刷新，每次加载10条
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: after page 1 shows 10 rows, this asks for page 2; if page 2
						// fails or is empty, onPostExecute puts pageindex back to 1.
						pageindex++;
						getdata();

					}

				});

		// The first load runs with pageindex 1 and no adapter, so it creates the list.
		getdata();

		mXlistView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 网络请求
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is sent only when one is stored; without it the request carries just the
		// paging fields.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null)
			params.add(new BasicNameValuePair("token",
					PreferencesUtils.getStringPreferences("token", "token",
							null)));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));

		new GetHealthAssessmentListTask().execute(params);
	}

	public class GetHealthAssessmentListTask extends
			AsyncTask<List<NameValuePair>, Void, HealthAssessmentList> {
		@Override
		protected void onPostExecute(final HealthAssessmentList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// Both pull indicators are finished before the status is read, so they stop for a
				// success, an error status and a null result alike.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete(); // 加载完下滑后通知
				mPullListView.onPullUpRefreshComplete(); // 加载完上拉后通知
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						// An empty page after rows are already shown means the end was reached, and
						// the page number goes back so the next pull-up asks for it again. An empty
						// first page (the first load or a pull-down) forgets the rows, and the list is
						// cleared instead.
						if (pageindex > 1)
							pageindex--;
						else
							list = null;
						if (list != null)
							ForumToast.show("无更多数据！");
						else
							mXlistView.setAdapter(null);
					}
				}else{
					// A server error on a pull-up undoes the page increment; the toast text comes
					// from the server.
					if (pageindex > 1)
						pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// A null result makes result.getStatus() throw, so it ends up here too, with the
				// same page rollback.
				if (pageindex > 1)
					pageindex--;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is only built when pdialog is still null; nothing in this class sets it
			// back to null after the dismiss in onPostExecute, so later loads show no new dialog.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_HealthPG.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected HealthAssessmentList doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread; the parameter list built by getdata arrives as params[0].
			HealthAssessmentList result = DataDispose
					.getDataList(Activity_HealthPG.this, BaseConstants.GetHealthAssessmentList,
							params[0], HealthAssessmentList.class);
			return result;
		}

	}

	/**
	 * 展示数据
	 * 
	 * @param result
	 */
	private void showList(List<HealthAssessmentList.HealthAssessmentListInfo> result) {
		// Example: on the first page, list and the new adapter start from the same 10 rows; on a
		// later page of 4 rows, list grows to 14 and onDateChange hands the whole list to the
		// adapter.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<HealthAssessmentList.HealthAssessmentListInfo>(
					Activity_HealthPG.this,result,R.layout.item_healthassessmentlist) {
				
				@Override
				public void convert(
						ViewHolder helper, HealthAssessmentList.HealthAssessmentListInfo item) {
					
					helper.setText(R.id.tv_orderid_healthassessmen, "订单号："+item.getOrder_id());
					helper.setText(R.id.tv_shopname_healthassessmen, item.getShop_name()+"：");
					helper.setText(R.id.tv_technicianname_healthassessmen, item.getTechnician_name());
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			if (list != null && list.size() != 0) {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}

			} else {
				// With an adapter but no rows kept, the new page becomes the list as it is.
				list = result;
			}
			commAdapter.onDateChange(list);
		}
	}

	/**
	 * 监听事件
	 */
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

	/**
	 * 列表点击事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			// The tapped position is used directly as an index into list, and the trimmed order id
			// becomes the "orderId" extra.
			String orderId = list.get(arg2).getOrder_id().trim();
			System.out.println("===orderId==>>>"+orderId);
			Intent intent=new Intent(Activity_HealthPG.this, Activity_Assessment.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}

	};
}

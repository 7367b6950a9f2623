/*
 * Shows the user's coupons in a pull-to-refresh list, fetched with the stored token. onCreate sets
 * up the views and makes the first getdata call, and GetDdqListTask passes a non-empty result to
 * showList. showList builds a new adapter when commAdapter is null and otherwise appends to list,
 * the same pattern a pull-down resets by nulling the adapter. When the first response is empty,
 * the list is hidden and the ll_ddq layout is shown in its place.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.DdqList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Ddq extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	List<DdqList.DdqInfo> list;
	int pageindex = 1;
	public static String name, code, vld;
	LinearLayout ll_ddq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddq);
		initView();
		// getdata runs after initView because the task's result handling uses mPullListView and
		// ll_ddq.
		getdata();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_ddq);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("达达券");
		titlebar_left.setOnClickListener(this);
		ll_ddq = (LinearLayout) findViewById(R.id.ll_ddq);

		// Pull-up loading is turned off and only pull-down refresh is enabled.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView
				.setDivider(getResources().getDrawable(R.drawable.line));
		/**
		 * 下拉刷新
		 */
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the page and the adapter makes the refreshed result replace
						// the current rows.
						pageindex = 1;
						commAdapter = null;
						getdata();
					}

					/**
					 * 上拉加载
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex++;
						getdata();
					}
				});
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is added only when one is stored; otherwise the request goes out with no
		// parameters.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils
					.getStringPreferences("token", "token", null)));
		}

		new GetDdqListTask().execute(params);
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

	/**
	 * Same create-or-append logic as the voucher screen: the first result becomes the adapter's
	 * list, and later results are appended before onDateChange is called.
	 */
	private void showList(List<DdqList.DdqInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<DdqList.DdqInfo>(Activity_Ddq.this, result,
					R.layout.item_ddq) {
				@Override
				public void convert(ViewHolder helper, DdqList.DdqInfo item) {
					helper.setText(R.id.tv_name, item.getName());
					helper.setText(R.id.tv_validity,
							"有效期至" + item.getVld().substring(0, 10));
					helper.setText(R.id.tv_code, item.getCode());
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

	public class GetDdqListTask extends
			AsyncTask<List<NameValuePair>, Void, DdqList> {
		@Override
		protected void onPostExecute(DdqList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// An empty result gives the "no more data" toast if rows already exist, and
					// otherwise swaps the list for the placeholder layout.
					if (result.getData().size() == 0) {
						if (list != null) {
							ForumToast.show("无更多数据");
						}else{
							mPullListView.setVisibility(View.GONE);
							ll_ddq.setVisibility(View.VISIBLE);
						}
					} else {
						showList(result.getData());
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Ddq.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// Any exception, including a null result, is shown as a toast with the exception
				// text.
				ForumToast.show("e----" + e);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Like the voucher screen, the dialog is built and shown only while pdialog is still
			// null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Ddq.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected DdqList doInBackground(List<NameValuePair>... params) {
			DdqList result = DataDispose.getDataList(Activity_Ddq.this, BaseConstants.GetDdqList,
					params[0], DdqList.class);
			return result;
		}
	}

}

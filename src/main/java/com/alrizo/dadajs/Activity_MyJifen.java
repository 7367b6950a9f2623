/*
 * Shows the signed-in user's current points and a paged list of their point exchanges, with
 * pull-down to reload and pull-up to load the next page. onCreate starts two independent
 * background requests: GetUserInfoTask fills the points label, and getData sends the current
 * pageindex to GetJFExListTask. That task hands each non-empty page to showList, which either
 * builds a fresh adapter or appends to the rows already shown. The pull listeners and the task
 * share pageindex, commAdapter and exchangeLists: the listeners move the page number first, and
 * the task moves it back when a page brings nothing.
 */
package com.alrizo.dadajs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.IntegralExchangeList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的积分
 * 
 */
public class Activity_MyJifen extends BaseActivity implements View.OnClickListener {

	private TextView tv_myjifen;
	private ListView mXlistView;
	private String integral = "";
	/**
	 * The row list the adapter displays: the first page's own list object, into which later pages
	 * are appended in place.
	 */
	private List<IntegralExchangeList.IntegralExchangeInfo> exchangeLists;
	/**
	 * Null means the next non-empty page builds a new adapter and replaces the list's contents
	 * instead of appending.
	 */
	CommonAdapter commAdapter;
	PullToRefreshListView mPullListView;
	/**
	 * 1-based page number sent by the next getData call; it is changed before the request and
	 * rolled back on failure.
	 */
	int pageindex = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_myjifen);
		initView();
		new GetUserInfoTask().execute();
		getData();
	}

	/**
	 * Collects the request parameters on the UI thread and passes them to GetJFExListTask as its
	 * single argument list.
	 */
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token parameter is left out entirely when no token is stored, rather than sent
		// empty.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetJFExListTask().execute(params);
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的积分");
		titlebar_left.setOnClickListener(this);
		tv_myjifen = (TextView) findViewById(R.id.tv_myjifen);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myjifen);
		mPullListView.setPullLoadEnabled(true);
		// 是否显示底部滑动到最下面的提示
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageindex = 1;
				// Clearing the adapter makes showList start over with page 1's rows instead of
				// appending them after the old ones.
				commAdapter = null;
				getData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so a failed or empty page must undo it, which
				// GetJFExListTask.onPostExecute does.
				pageindex++;
				getData();

			}

		});
	}

	private void showList(List<IntegralExchangeList.IntegralExchangeInfo> result) {
		if (commAdapter == null) {
			exchangeLists = result;
			// The adapter is built over the same list object kept in exchangeLists, so appending
			// to that list later changes what the adapter holds.
			commAdapter = new CommonAdapter<IntegralExchangeList.IntegralExchangeInfo>(this, result, R.layout.item_myjifen) {

				@Override
				public void convert(ViewHolder helper, IntegralExchangeList.IntegralExchangeInfo item) {
					TextView tv_name_myjifen = helper.getView(R.id.tv_name_myjifen);
					TextView tv_time_myjifen = helper.getView(R.id.tv_time_myjifen);
					TextView tv_date_myjifen = helper.getView(R.id.tv_date_myjifen);
					tv_name_myjifen.setText(item.getIntegralGoodsName());
					// The time field is always blanked; only the name and exchange time are filled
					// from the item.
					tv_time_myjifen.setText("");
					tv_date_myjifen.setText(item.getIntegralExchangeTime());
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// If earlier rows exist, each new row is appended; for example 10 rows plus a second
			// page of 4 gives 14 rows, then the adapter is told the data changed.
			if (exchangeLists != null && exchangeLists.size() != 0) {
				for (int i = 0; i < result.size(); i++) {
					exchangeLists.add(result.get(i));
				}
			} else {
				exchangeLists = result;
			}
			commAdapter.onDateChange(exchangeLists);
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

	/**
	 * 获取个人数据
	 */
	public class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// With no stored token an empty string is sent instead.
			String token = "";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token", null);
			}
			String userInfo = DataDispose.GetUserInfo(token);
			return userInfo;
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// A null element (unparseable or missing response) only shows a failure toast; the
			// points label keeps its previous text.
			if (jsonElement == null) {
				ForumToast.show("获取失败");
			} else {
				JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject.get("status"));
					String msg = JsonMethed.getJsonString(resultObject.get("message"));
					if (rescode.equals("200")) {
						JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
						integral = JsonMethed.getJsonString(jsonObject.get("score_now"));
						// A missing or empty score_now is shown as 0.
						if (integral.equals("")) {
							tv_myjifen.setText("0");
						} else {
							tv_myjifen.setText(integral);
						}
					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_MyJifen.this);
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}
	}

	public class GetJFExListTask extends
			AsyncTask<List<NameValuePair>, Void, IntegralExchangeList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected IntegralExchangeList doInBackground(List<NameValuePair>... params) {
			IntegralExchangeList result = DataDispose.getDataList(Activity_MyJifen.this,
					BaseConstants.GetIntegralExchangeList, params[0], IntegralExchangeList.class);
			return result;
		}

		@Override
		protected void onPostExecute(IntegralExchangeList result) {
			super.onPostExecute(result);
			try {
				// Both pull indicators are finished on every result, because this one task serves
				// pull-down and pull-up alike.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// 下拉刷新完成
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A null result makes this call throw, which lands in the catch below and is
				// treated as a network error.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						// exchangeLists is set by the first non-empty page. An empty page after that
						// means "no more data", and the page number goes back so the next pull-up
						// asks for it again; an empty first page (the first load or a pull-down)
						// forgets the rows and means "no records", and the list is emptied.
						if (pageindex > 1) {
							pageindex--;
						} else {
							exchangeLists = null;
						}
						if (exchangeLists != null) {
							ForumToast.show("无更多数据！");
						} else {
							ForumToast.show("无兑换记录！");
							mXlistView.setAdapter(null);
						}
					}
				} else if (result.getStatus().equals("100")) {
					// Any non-200 outcome undoes the pull-up increment so the same page is asked
					// for next time; page 1 is never decremented.
					if (pageindex > 1) pageindex--;
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_MyJifen.this);
				} else {
					if (pageindex > 1) pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (pageindex > 1) pageindex--;
				ForumToast.show("网络异常！");
			}
		}
	}
}

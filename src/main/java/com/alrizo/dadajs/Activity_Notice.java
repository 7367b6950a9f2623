/*
 * Loads notices from the server in pages of twenty into a pull-to-refresh list, and opens
 * Activity_NoticeDetail with the tapped notice. onCreate and both pull gestures go through
 * getdata, which sends the current pageindex to GetNoticeListTask. The task fetches off the main
 * thread and hands the parsed NoticeList to onPostExecute. A non-empty page goes to showList,
 * which builds the adapter on page one and appends later pages to the list field, the same list
 * the item click reads from. pageindex, commAdapter and list are the state these steps share, and
 * a pull-down resets the first two.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.NoticeList;
import com.belrimex.modle.NoticeList.NoticeInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Notice extends BaseActivity implements OnClickListener {
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	int pageindex = 1;
	CommonAdapter commAdapter;
	List<NoticeInfo> list;
	public static String type_id;
	public static String content;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_notice);
		initView();
		getdata();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_home);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的通知");
		titlebar_left.setOnClickListener(this);
		mPullListView.setPullLoadEnabled(true);
		// 禁止滚动到底部自动加载
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex = 1;
						// With the adapter cleared, showList builds a fresh one from page one
						// instead of appending to the rows already shown.
						commAdapter=null;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex++;
						getdata();
					}
				});
		mXlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_Notice.this, Activity_NoticeDetail.class);
				// The key "NoticeInfo" must match the one Activity_NoticeDetail reads with
				// getSerializableExtra, and position indexes list, which holds the rows loaded so
				// far.
				intent.putExtra("NoticeInfo", list.get(position));
				startActivity(intent);

			}

		});
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is sent only when one is stored; without it the request carries just the
		// paging fields.
		if (PreferencesUtils.getStringPreferences("token", "token",null)!= null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		// pageindex counts from 1, so the server gets page 1 on the first load and after every
		// pull-down.
		params.add(new BasicNameValuePair("pageindex", pageindex+ ""));
		params.add(new BasicNameValuePair("pagesize","20"));
		new GetNoticeListTask().execute(params);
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

	public class GetNoticeListTask extends
			AsyncTask<List<NameValuePair>, Void, NoticeList> {

		@Override
		protected void onPostExecute(NoticeList result)  {
			super.onPostExecute(result);
			try{
			pdialog.dismiss();
			mPullListView.setLastUpdatedLabel(setLastUpdateTime());
			// Both refresh-complete calls run whichever pull started the load, so either indicator
			// stops.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Any exception in this block, including one from a null result, lands in the catch,
			// which rolls pageindex back like the other failures so a retried pull-up asks for the
			// same page.
			if(result.getStatus().equals("200")){
				// An empty later page shows "no more data" only once a list exists, and the page
				// index goes back so the next pull-up asks for it again. An empty first page (the
				// first load or a pull-down) shows no rows and no message.
				if(result.getData().size()!=0){
					showList(result.getData());
				}else if(pageindex>1){
					pageindex--;
					if(list!=null){
						ForumToast.show("无更多数据");
					}
				}else{
					// Clearing list as well as the adapter keeps a later showList from appending
					// onto rows of an earlier load.
					list=null;
					mXlistView.setAdapter(null);
				}
			}else if(result.getStatus().equals("100")){
				// Status "100" shows the R.string.token message and calls BaseConstants.gotologin;
				// pageindex is rolled back as for other failures, e.g. a failed pull-up from page
				// 2 to 3 leaves it at 2.
				if(pageindex>1) pageindex--;
				ForumToast.show(getString(R.string.token));
				BaseConstants.gotologin(Activity_Notice.this);
			}else {
				if(pageindex>1) pageindex--;
				// Any other status shows the server's own message text.
				ForumToast.show(result.getMessage());
			}
			}catch(Exception e){
				if(pageindex>1) pageindex--;
				ForumToast.show("网络异常！");		
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built and shown only while pdialog is null; onPostExecute dismisses it
			// but leaves the field set.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Notice.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected NoticeList doInBackground(List<NameValuePair>... params) {
			// Runs on a background thread; params[0] is the list built by getdata, and the result
			// goes to onPostExecute on the main thread.
			NoticeList result = DataDispose.getDataList(Activity_Notice.this,BaseConstants.GetNoticeList,params[0],
					NoticeList.class);

			return result;
		}

	}

	private void showList(final List<NoticeInfo> result) {
		if (commAdapter == null) {
			// On page one, list holds the response's own List object, and later pages are appended
			// into it.
			list=result;
			commAdapter = new CommonAdapter<NoticeInfo>(this, result,
					R.layout.item_notice) {
				@Override
				public void convert(ViewHolder helper, NoticeInfo item) {
					// Only type_id "1" and "2" have a label; other types show none, whatever the
					// recycled row showed before.
					if(item.getType_id().equals("1")){
					helper.setText(R.id.tv_notice, "系统通知：");
					}else if(item.getType_id().equals("2")){
					helper.setText(R.id.tv_notice, "店铺活动：");
				    }else{
					helper.setText(R.id.tv_notice, "");
				    }
					helper.setText(R.id.tv_content, item.getContent());

				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			if (list == null || list.size() == 0)
				list = result;
			else {
				// Example: a first page of 20 and a second page of 20 leave list at 40 entries,
				// and onDateChange then gets that whole list.
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}
}

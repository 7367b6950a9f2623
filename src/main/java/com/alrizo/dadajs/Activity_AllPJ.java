/*
 * Lists the ratings for one shop or technician, ten per page, under a header that shows the
 * average star score passed in the intent. The intent's type decides whether id is sent as shop_id
 * or tech_id. getdata builds the request for the current pageindex, and GetCommentListTask runs it
 * in the background. Pull-down resets to page 1 and drops the adapter so showList starts over,
 * while pull-up asks for the next page and showList appends it. onPostExecute keeps pageindex on
 * the last page that loaded by stepping it back when a request fails or comes back empty.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.CommentList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_AllPJ extends BaseActivity implements
		android.view.View.OnClickListener {
	RatingBar allpj_ratingBar;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	List<CommentList.CommentListInfo> list;
	/**
	 * Starts at 1, the first page. Pull-up raises it, and failed or empty pages lower it again,
	 * never below 1.
	 */
	int pageindex = 1;
	String type, id, Average_star;
	TextView tv_pj_allpj;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_allpj);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		Average_star = getIntent().getStringExtra("Average_star");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("全部评价");

		titlebar_left.setOnClickListener(this);

		allpj_ratingBar = (RatingBar) findViewById(R.id.allpj_ratingBar);
		tv_pj_allpj = (TextView) findViewById(R.id.tv_pj_allpj);
		// The rating bar takes the full value before the label is cut to three characters. For
		// example, "4.666667" shows 4.666667 stars and the label 4.6分, which is truncated rather
		// than rounded.
		allpj_ratingBar.setRating(Float.valueOf(Average_star));
		if (Average_star.length() > 3) {
			Average_star = Average_star.substring(0, 3);
		}
		tv_pj_allpj.setText(Average_star + "分");
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_allpj);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex = 1;
						commAdapter = null;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests the next page of 10, and showList appends it. A page
						// that fails or adds nothing takes the page number back.
						pageindex++;
						getdata();
					}
				});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Without a stored token the request carries no token parameter at all.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token",
					PreferencesUtils.getStringPreferences("token", "token",
							null)));
		}
		// A type other than shop or technician sends neither id parameter, only the paging values.
		if (type.equals("shop")) {
			params.add(new BasicNameValuePair("shop_id", id));
		} else if (type.equals("technician")) {
			params.add(new BasicNameValuePair("tech_id", id));
		}

		params.add(new BasicNameValuePair("pageindex",
				String.valueOf(pageindex)));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetCommentListTask().execute(params);

	}

	private void showList(List<CommentList.CommentListInfo> mResult) {
		if (commAdapter == null) {
			list = mResult;
			commAdapter = new CommonAdapter<CommentList.CommentListInfo>(this,
					mResult, R.layout.item_pj) {
				@Override
				public void convert(ViewHolder helper,
						final CommentList.CommentListInfo item) {
					if (!item.getConsumer_phone().equals("")) {
						// Mask the middle digits of the phone number
						String phone = item.getConsumer_phone();
						// Keeps the first three characters and the characters at indexes 9 and 10,
						// so the value needs at least 11 characters; an 11-digit value like
						// 13800001234 shows as 138******34.
						String phone1 = phone.substring(0, 3);
						String phone2 = phone.substring(9, 11);
						helper.setText(R.id.item_pj_username, phone1 + "******"
								+ phone2);
					} else {
						helper.setText(R.id.item_pj_username, "");
					}
					if (!item.getCreate_time().equals("")) {
						// Shows only the first ten characters of the time string, so any non-empty
						// value needs at least ten.
						helper.setText(R.id.item_pj_time, item
								.getCreate_time().substring(0, 10));
					} else {
						helper.setText(R.id.item_pj_time, "");
					}
					helper.setText(R.id.item_pj_content, item.getContent());

					RatingBar ratingbar = (RatingBar) helper.getView(R.id.item_pj_ratingBar);
					// star_amount arrives as a string and is parsed to a float for the bar.
					ratingbar.setRating(Float.valueOf(item.getStar_amount()));
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// A later page is appended to the rows already held, and onDateChange redraws them.
			if (list == null || list.size() == 0) {
				list = mResult;
			} else {
				for (int i = 0; i < mResult.size(); i++) {
					list.add(mResult.get(i));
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
		case R.id.titlebar_right:
			break;
		}
	}

	public class GetCommentListTask extends
			AsyncTask<List<NameValuePair>, Void, CommentList> {
		@Override
		protected void onPostExecute(CommentList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// Only a non-empty page reaches showList, so an empty reply neither builds an
				// adapter nor appends.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						// An empty page with nothing loaded clears the list view. After earlier
						// pages, it only reports that there is no more data, and the page number
						// goes back so the next pull-up asks for that page again.
						if (pageindex > 1) pageindex--;
						if (list == null) {
							mXlistView.setAdapter(null);
						} else {
							ForumToast.show("无更多数据！");
						}
					}
				} else {
					if (pageindex > 1) pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				// A null result or an error anywhere above lands here, and the page number steps
				// back as for any other failure.
				if (pageindex > 1) pageindex--;
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog appears only while pdialog is still null, so later page loads reuse the
			// stored reference that onPostExecute dismisses.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_AllPJ.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected CommentList doInBackground(List<NameValuePair>... arg0) {
			// arg0[0] is the list built by getdata. DataDispose.getDataList calls the
			// GetOrderCommentList endpoint and maps the reply onto CommentList.
			CommentList result = DataDispose.getDataList(
					Activity_AllPJ.this, BaseConstants.GetOrderCommentList, arg0[0],
					CommentList.class);
			return result;
		}
	}

}

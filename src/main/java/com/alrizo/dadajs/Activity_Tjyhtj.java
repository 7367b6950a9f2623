/*
 * Shows counts and sums for users this account has recommended. initView binds the views and at
 * once starts GetRecommendInfoTask with the stored token. The task fetches a Recommend object off
 * the main thread, and onPostExecute fills three text views, turning money values from hundredths
 * into yuan. A "100" status sends the user to log in; any other status shows the server message.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.Recommend;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Tjyhtj extends BaseActivity implements View.OnClickListener {
	TextView tv_tjyhzs, tv_xfze, tv_hdje;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjyhtj);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("推荐用户统计");
		titlebar_left.setOnClickListener(this);

		tv_tjyhzs = (TextView) findViewById(R.id.tv_tjyhzs);
		tv_xfze = (TextView) findViewById(R.id.tv_xfze);
		tv_hdje = (TextView) findViewById(R.id.tv_hdje);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetRecommendInfoTask().execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	public class GetRecommendInfoTask extends
			AsyncTask<List<NameValuePair>, Void, Recommend> {
		@Override
		protected void onPostExecute(Recommend result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					tv_tjyhzs.setText(result.getData().getUser_amount());
					// Money arrives in hundredths as a string: "12345" becomes 12345 / 100 =
					// 123.45 and shows as "123.45元".
					float money = Float.valueOf(result.getData().getMoney()) / 100.0f;
					tv_xfze.setText(money + "元");
					float money_get = Float.valueOf(result.getData().getMoney_get())/100.0f;
					tv_hdje.setText(money_get + "元");
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Tjyhtj.this);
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
			// The dialog is only made and shown while pdialog is still null, that is on the first
			// task of this activity.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Tjyhtj.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected Recommend doInBackground(List<NameValuePair>... params) {
			// Runs on the worker thread and passes the token list as the request parameters.
			Recommend result = DataDispose.getDataList(Activity_Tjyhtj.this,
					BaseConstants.GetRecommendInfoList, params[0],
					Recommend.class);
			return result;
		}
	}
}

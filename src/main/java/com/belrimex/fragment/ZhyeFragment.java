/*
 * Shows the user's account balance and opens the withdrawal screen when tv_tx is tapped.
 * GetUserInfoTask sends the stored token in the background, parses the JSON reply on the main
 * thread and writes the balance in yuan. The balance loads when the view is created and again on
 * each "tixian" broadcast the host activity receives between onViewCreated and onDestroyView.
 */
package com.belrimex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alrizo.dadajs.Activity_TiXian;
import com.alrizo.dadajs.R;

public class ZhyeFragment extends BaseFragment implements View.OnClickListener {
	TextView tv_tx;
	TextView tv_zhye_mywallet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_zhye, container,
				false);

		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setBoardCast();
		tv_tx = (TextView) view.findViewById(R.id.tv_tx);
		tv_zhye_mywallet = (TextView) view.findViewById(R.id.tv_zhye_mywallet);
		tv_tx.setOnClickListener(this);
		// First balance load for this view.
		new GetUserInfoTask().execute();

	}

	private void setBoardCast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("tixian");// 提现管理
		// Registered on the host activity, so the balance reloads after each "tixian" broadcast
		// while this view is alive.
		getActivity().registerReceiver(mListenerID, mFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in setBoardCast, so each view registers the receiver exactly
		// once.
		getActivity().unregisterReceiver(mListenerID);
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a new request for the balance.
			new GetUserInfoTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		// Only the withdrawal label is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.tv_tx:

			Intent intent = new Intent();
			intent.setClass(getActivity(), Activity_TiXian.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	// 查询账户余额
	public class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Nothing is shown once the fragment has left its activity.
			if (getActivity() == null) {
				return;
			}
			// A reply that does not parse as JSON gives a null element and a "获取失败" toast.
			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			if (jsonElement == null) {
				ForumToast.show("获取失败");
			} else {
				Log.d(getTag(), "GetUserInfoTask result-->" + result);
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					// Status "200" shows the balance, "100" sends the user to login, and any other
					// status shows the server's message.
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					if (rescode.equals("200")) {
						JsonObject jsonobject_data = JsonMethed
								.getJsonObject(resultObject.get("data"));
						String money = JsonMethed
								.getJsonString(jsonobject_data.get("money"));
						// money is in hundredths, so "500" becomes 5.0 and is shown as "5.0元".
						tv_zhye_mywallet.setText((Double.valueOf(money) / 100)
								+ "元");

					} else if (rescode.equals("100")) {
						ForumToast.show(getActivity()
								.getString(R.string.token));
						BaseConstants.gotologin(getActivity());
					} else {
						ForumToast.show(msg);
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			// An empty string is sent when no token is stored.
			String token = "";

			if (PreferencesUtils
					.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token",
						"token", null);
			}
			return DataDispose.GetUserInfo(token);
		}
	}
}

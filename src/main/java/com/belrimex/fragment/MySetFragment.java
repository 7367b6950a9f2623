/*
 * Shows the 我的 tab. onCreateView wires the title bar and twelve rows to one click handler and
 * registers a receiver for the "loginout" and "save" broadcasts. Both onResume and each broadcast
 * start GetUserInfoTask, which fetches the user behind the stored token and fills in the name,
 * age, sex and avatar, or resets them to the logged-out look. The islogin flag is set only by that
 * task and decides whether a click opens a screen or goes to login.
 */
package com.belrimex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrizo.dadajs.Activity_Address;
import com.alrizo.dadajs.Activity_Collection;
import com.alrizo.dadajs.Activity_DYQ;
import com.alrizo.dadajs.Activity_Ddq;
import com.alrizo.dadajs.Activity_MyInfo;
import com.alrizo.dadajs.Activity_MyJifen;
import com.alrizo.dadajs.Activity_MyOrder;
import com.alrizo.dadajs.Activity_MyWallet;
import com.alrizo.dadajs.Activity_Notice;
import com.alrizo.dadajs.Activity_Set;
import com.alrizo.dadajs.Activity_Tjyhtj;
import com.alrizo.dadajs.R;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonObject;

/**
 * 我的：用户信息，以及订单、钱包、积分、抵用券、地址、通知、推荐、达达券、收藏、设置的入口。
 */
public class MySetFragment extends BaseFragment implements View.OnClickListener {
	RoundImageView usericon;
	TextView username, userage, usersex;
	/**
	 * Starts false, so any click before the first task returns goes to login.
	 */
	boolean islogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myset, container, false);
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) view.findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) view.findViewById(R.id.titlebar_right);
		titlebar_name.setText("我的");
		titlebar_left.setVisibility(View.INVISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);

		usericon = (RoundImageView) view.findViewById(R.id.usericon);
		username = (TextView) view.findViewById(R.id.username);
		userage = (TextView) view.findViewById(R.id.userage);
		usersex = (TextView) view.findViewById(R.id.usersex);
		// Each id here needs a case in onClick; an id without one would reach startActivity with
		// an Intent that has no target.
		int[] rows = { R.id.usericon, R.id.username, R.id.ll_my_ddq, R.id.tv_my_sc,
				R.id.wallet_layout, R.id.order_layout, R.id.jifen_layout, R.id.dyq_layout,
				R.id.addr_layout, R.id.tz_layout, R.id.tjyhtj_layout, R.id.setting_layout };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("loginout");
		filter.addAction("save");
		// Registered here and unregistered in onDestroyView, so each created view pairs with
		// exactly one registration.
		getActivity().registerReceiver(mListener, filter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录页登录后只 finish，回到这里时重新取用户信息
		new GetUserInfoTask().execute();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mListener);
		super.onDestroyView();
	}

	BroadcastReceiver mListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions trigger the same refresh; the intent's action is not read.
			new GetUserInfoTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		// Checked before the switch, so every row, settings included, needs a logged-in user.
		if (!islogin) {
			BaseConstants.gotologin(getActivity());
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.usericon:
		case R.id.username:
			intent.setClass(getActivity(), Activity_MyInfo.class);
			break;
		case R.id.ll_my_ddq:
			intent.setClass(getActivity(), Activity_Ddq.class);
			break;
		case R.id.tv_my_sc:
			intent.setClass(getActivity(), Activity_Collection.class);
			break;
		case R.id.wallet_layout:
			intent.setClass(getActivity(), Activity_MyWallet.class);
			break;
		case R.id.order_layout:
			intent.setClass(getActivity(), Activity_MyOrder.class);
			break;
		case R.id.jifen_layout:
			intent.setClass(getActivity(), Activity_MyJifen.class);
			break;
		case R.id.dyq_layout:
			intent.setClass(getActivity(), Activity_DYQ.class);
			// Only the voucher and address screens get "type" = "my"; the other screens get no
			// extras.
			intent.putExtra("type", "my");
			break;
		case R.id.addr_layout:
			intent.setClass(getActivity(), Activity_Address.class);
			intent.putExtra("type", "my");
			break;
		case R.id.tz_layout:
			intent.setClass(getActivity(), Activity_Notice.class);
			break;
		case R.id.tjyhtj_layout:
			intent.setClass(getActivity(), Activity_Tjyhtj.class);
			break;
		case R.id.setting_layout:
			intent.setClass(getActivity(), Activity_Set.class);
			break;
		}
		startActivity(intent);
	}

	/**
	 * Resets the header to the logged-out look and clears islogin, so the next click goes to
	 * login.
	 */
	private void showLoggedOut() {
		islogin = false;
		username.setText("点击登录");
		userage.setText("");
		usersex.setText("");
		usericon.setImageResource(R.drawable.jsxq_touxiang);
	}

	// 获取用户信息
	public class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String token = BaseConstants.getToken();
			// An empty token skips the network call and hands null on to onPostExecute.
			return token.equals("") ? null : DataDispose.GetUserInfo(token);
		}

		@Override
		protected void onPostExecute(String result) {
			// The task can finish after the fragment has left its activity; in that case the
			// result is dropped rather than touching views.
			if (getActivity() == null) {
				return;
			}
			JsonObject jsonObject = JsonMethed.getJsonObject(JsonMethed.getJsonElement(result));
			if (jsonObject == null) {
				showLoggedOut();
				return;
			}
			String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
			// Any status other than "200" shows the logged-out header. "100" does so quietly,
			// while any other status also toasts the server's message.
			if (!rescode.equals("200")) {
				showLoggedOut();
				if (!rescode.equals("100")) {
					ForumToast.show(JsonMethed.getJsonString(jsonObject.get("message")));
				}
				return;
			}
			JsonObject info = JsonMethed.getJsonObject(jsonObject.get("data"));
			islogin = true;
			String nickname = JsonMethed.getJsonString(info.get("nickname"));
			// Falls back to the phone number when nickname is empty.
			username.setText(nickname.equals("") ? JsonMethed.getJsonString(info.get("phone")) : nickname);
			String age = JsonMethed.getJsonString(info.get("age"));
			// An age of "25" shows as "25岁"; an empty age shows nothing.
			userage.setText(age.equals("") ? "" : age + "岁");
			String sex_id = JsonMethed.getJsonString(info.get("sex_id"));
			// sex_id "1" shows 男 and "2" shows 女; anything else, empty included, shows 保密.
			usersex.setText(sex_id.equals("1") ? "男" : sex_id.equals("2") ? "女" : "保密");
			String img = JsonMethed.getJsonString(info.get("img"));
			if (!img.equals("")) {
				// A relative path such as "/a.png" becomes BaseConfig.imgurl + "/a.png", while
				// values starting with "http" are used as they are. An empty img leaves the
				// current icon.
				imageLoader.displayImage(img.startsWith("http") ? img : BaseConfig.imgurl + img,
						usericon, optionstx);
			}
		}
	}
}

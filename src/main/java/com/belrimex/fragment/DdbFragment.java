/*
 * Lets the user top up a coin balance, either by buying a recharge package or by redeeming a
 * recharge code. onViewCreated binds the views and starts GetUserInfoTask, which writes the
 * current balance into tv_money_mywallet. Tapping tv_select_mywallet opens a popup list that
 * GetRechargePackageListTask fills through showList. Picking a row stores the package id, price
 * and coin amount in fields that AddOrderRechargeTask later sends, so a package must be picked
 * before the order button does anything. Each task shows the pdialog progress dialog before its
 * request and dismisses it when the result arrives.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.RechargePackageList;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alrizo.dadajs.Activity_Payment;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DdbFragment extends BaseFragment implements View.OnClickListener {
	EditText edit_recharge_code;
	TextView tv_select_mywallet;
	TextView tv_recharge_card;
	TextView tv_recharge_code;
	TextView tv_money_mywallet;
	PopupWindow pw_action;//菜单栏
	MyListView listview;
	CommonAdapter commAdapter;// 列表适配器
	List<RechargePackageList.RechargePackageInfo> list;// 拉取的信息列表
	/**
	 * These start empty. The row click in showMenuPopWin fills them, and AddOrderRechargeTask
	 * sends them.
	 */
	String o_recharge_package_id = "";
	String price = "";
	String dada_coin = "";
	/**
	 * Set from the order response's data object and passed on to the payment screen.
	 */
	String order_id = "";
	String name = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_ddb, container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		edit_recharge_code = (EditText) view.findViewById(R.id.edit_recharge_code);
		tv_recharge_code = (TextView) view.findViewById(R.id.tv_recharge_code);
		tv_select_mywallet = (TextView) view.findViewById(R.id.tv_select_mywallet);
		tv_recharge_card = (TextView) view.findViewById(R.id.tv_recharge_card);
		tv_money_mywallet = (TextView) view.findViewById(R.id.tv_money_mywallet);
		
		tv_select_mywallet.setOnClickListener(this);
		tv_recharge_card.setOnClickListener(this);
		tv_recharge_code.setOnClickListener(this);
		//请求用户信息
		new GetUserInfoTask().execute();
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.tv_recharge_code:
			// An empty code is rejected here, before any request is made.
			if(edit_recharge_code.getText().length() == 0){
				ForumToast.show("请输入充值码");
				return;
			}
			new RechargeCodeTask().execute();
			
			break;
		case R.id.tv_select_mywallet:
			showMenuPopWin();
			break;
		case R.id.tv_recharge_card:
			// The row click writes the package name into this view, so empty text means no package
			// was chosen and the order request is skipped.
			if(tv_select_mywallet.getText().length() == 0){
				ForumToast.show("请选择充值套餐");
				return;
			}
			new AddOrderRechargeTask().execute();
			
			break;
		}

	}

	/**
	 * 选择充值套餐
	 */
	protected void showMenuPopWin()
	{
		View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pw_rechargecard, null);
		listview = (MyListView) view.findViewById(R.id.mlv_rechargecard);
		
        // The token is added only when one is stored; otherwise the package request goes out with
        // no parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (PreferencesUtils.getStringPreferences("token", "token", null)!=null )
		{	
			params.add(new BasicNameValuePair(
					"token",PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		//请求充值套餐
		new GetRechargePackageListTask().execute(params);
		
		// The listener reads list, which showList sets only when the package request returns, so
		// rows appear in the already open popup after the task finishes.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The popup is closed first, then the chosen row's id, price and coin amount are
				// copied into the fields the order task sends.
				dismissPopWin();
				o_recharge_package_id = list.get(position).getId();
				price = list.get(position).getPrice();
				dada_coin = list.get(position).getDada_coin();
				tv_select_mywallet.setText(list.get(position).getName());
			}
		});
		
		pw_action = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		pw_action.setAnimationStyle(R.style.AnimationActivity);
		pw_action.setTouchable(true);
		pw_action.setFocusable(true);
		pw_action.setOutsideTouchable(true);
		@SuppressWarnings("deprecation")
		Drawable win_bg = getResources().getDrawable(R.drawable.topbar_bg_normal);
		pw_action.setBackgroundDrawable(win_bg);
		pw_action.showAsDropDown(tv_select_mywallet);
	}
	/**
	 * 隐藏POP窗口
	 */
	protected void dismissPopWin()
	{
		if (pw_action != null && pw_action.isShowing())
		{
			pw_action.dismiss();
		}
	}
	/**
	 * 将获取到数据绑定在listview显示
	 * 
	 * @param result
	 */
	private void showList(List<RechargePackageList.RechargePackageInfo> result)
	{
		// 设置在listview中显示数据
		list = result;
		
		// Each row shows only the package name; the other values are read from list when a row is
		// clicked.
		commAdapter = new CommonAdapter<RechargePackageList.RechargePackageInfo>(getActivity(),
				result, R.layout.item_rechargecard)
		{

			@Override
			public void convert(ViewHolder helper, RechargePackageList.RechargePackageInfo item)
			{
				helper.setText(R.id.tv_rechargecard, item.getName());
			}
		};
		listview.setAdapter(commAdapter);

	}
	
	/**
	 * 提交充值订单 的异步加载
	 */
	public class AddOrderRechargeTask extends AsyncTask<Void, Void, String> {

		/**
		 * Status "200" opens the payment screen, "100" shows the token message and goes to login,
		 * and any other status shows the server message.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Nothing is shown once the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			pdialog.dismiss();
			JsonElement jsonElement=JsonMethed.getJsonElement(result);
			if (jsonElement==null) {
				ForumToast.show("提交失败");
			}else{
				JsonObject resultObject=JsonMethed.getJsonObject(jsonElement);	
				// If the body parses but is not an object, nothing is shown beyond closing the
				// dialog.
				if (resultObject!=null) {
					String rescode=JsonMethed.getJsonString(resultObject.get("status"));
					String msg=JsonMethed.getJsonString(resultObject.get("message"));
					if (rescode.equals("200")) {
                      JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
                      order_id = JsonMethed.getJsonString(jsonObject.get("order_id"));
                      Intent intent = new Intent();
						intent.setClass(getActivity(), Activity_Payment.class);
						intent.putExtra("type", "recharge");
						intent.putExtra("order_id", order_id);
						intent.putExtra("name", tv_select_mywallet.getText().toString());
						// The price string is divided by 100 before it is passed, so a price of
						// "1500" becomes 15.0 as totlemoney.
						intent.putExtra("totlemoney", Double.valueOf(price)/100);
						startActivity(intent);	
					}
					else if(rescode.equals("100")){
						ForumToast.show(getActivity().getString(R.string.token));
						BaseConstants.gotologin(getActivity());
					}else {
						ForumToast.show(msg);
					}	
				}
				
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run creates a fresh dialog in pdialog, and onPostExecute of the same task
			// dismisses it.
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String token = "";
			if (PreferencesUtils.getStringPreferences("token","token", null)!=null) {
				token = PreferencesUtils.getStringPreferences("token","token", null);
			}
			
			// Sends the stored token, or an empty string when none is stored, with the values
			// chosen from the package list.
			return DataDispose.AddOrderRecharge(token, o_recharge_package_id, price,dada_coin);
		}

	}
	/**
	 * 充值套餐 的异步加载
	 */
	public class GetRechargePackageListTask extends AsyncTask<List<NameValuePair>, Void, RechargePackageList>
	{
		@Override
		protected void onPostExecute(RechargePackageList result)
		{
			super.onPostExecute(result);
			// The catch covers any failure while handling the result, including a null result, and
			// shows a network-error toast instead.
			try
			{
				pdialog.dismiss();
				if (result.getStatus().equals("200"))
				{
					// An empty package list leaves the popup rows and list unchanged.
					if (result.getData().size() != 0)
					{
						showList(result.getData());
					}	
				}
				else if(result.getStatus().equals("100")){
					ForumToast.show(getActivity().getString(R.string.token));
					BaseConstants.gotologin(getActivity());
				}else
				{
					ForumToast.show(result.getMessage());
				}
				
			}
			catch (Exception e)
			{
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the other tasks, this one builds a dialog only when none is showing, so a
			// dialog still up is reused and onPostExecute dismisses it.
			if (pdialog == null || !pdialog.isShowing()) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();	
			}
		}

		@Override
		protected RechargePackageList doInBackground(
				List<NameValuePair>... params) {
			// params[0] is the list built in showMenuPopWin, holding the token when one is stored.
			RechargePackageList result = DataDispose.getDataList(getActivity(), BaseConstants.GetRechargePackageList,
					params[0], RechargePackageList.class);
			return result;
		}

	}
	/**
	 * 请求用户信息 的异步加载
	 */
	public class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Nothing is shown once the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			pdialog.dismiss();
			JsonElement jsonElement=JsonMethed.getJsonElement(result);
			// An unparseable response is ignored silently here, unlike the two submit tasks, which
			// show a failure toast.
			if (jsonElement!=null) {
				JsonObject resultObject=JsonMethed.getJsonObject(jsonElement);	
				if (resultObject!=null) {
					String rescode=JsonMethed.getJsonString(resultObject.get("status"));
					String msg=JsonMethed.getJsonString(resultObject.get("message"));
					if (rescode.equals("200")) {
                      JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
                      // This local variable shadows the field of the same name, so the chosen
                      // package's coin value is left untouched.
                      String dada_coin = JsonMethed.getJsonString(jsonObject.get("dada_coin"));
                      tv_money_mywallet.setText(dada_coin);
					}
					else if(rescode.equals("100")){
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(getActivity());
					}else {
						ForumToast.show(msg);
					}	
				}
				
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String token = "";
			if (PreferencesUtils.getStringPreferences("token","token", null)!=null) {
				token = PreferencesUtils.getStringPreferences("token","token", null);
			}
			
			return DataDispose.GetUserInfo(token);
		}

	}
	/**
	 * 提交充值码 的异步加载
	 */
	public class RechargeCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Nothing is shown once the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			pdialog.dismiss();
			JsonElement jsonElement=JsonMethed.getJsonElement(result);
			if (jsonElement==null) {
				ForumToast.show("提交失败");
			}else{
				JsonObject resultObject=JsonMethed.getJsonObject(jsonElement);	
				if (resultObject!=null) {
					String rescode=JsonMethed.getJsonString(resultObject.get("status"));
					String msg=JsonMethed.getJsonString(resultObject.get("message"));
					// On success the server message is shown and control falls through to close
					// the activity.
					if (rescode.equals("200")) {
						ForumToast.show(msg);
					}
					else if(rescode.equals("100")){
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(getActivity());
					}else {
						// For any other status the screen stays open so the user can correct the
						// code.
						ForumToast.show(msg);
						return;
					}	
				}
				// Reached after status "200", after status "100" once login has been started, and
				// when the body is not an object.
				getActivity().finish();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String token = "";
			if (PreferencesUtils.getStringPreferences("token","token", null)!=null) {
				token = PreferencesUtils.getStringPreferences("token","token", null);
			}
			
			// The code text is read from the EditText when the task runs, not when the button was
			// clicked.
			return DataDispose.RechargeCode(token, edit_recharge_code.getText().toString());
		}

	}
}

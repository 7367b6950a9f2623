/*
 * Shows the user's saved addresses in a pull-to-refresh list, where each row can be set as
 * default, deleted or edited, and a button opens the form for a new address. Three AsyncTasks do
 * the network work. GetAddressListTask fetches the list, while DeleteRequestTask and
 * SetDefaultRequestTask act on the address_id field that a row's click handler sets, then reload
 * the list on success. Every reload drops commAdapter first, so showList builds a fresh adapter. A
 * broadcast with action addressrefresh also triggers a reload. When the screen is started with
 * type "select", tapping a row returns that address with result code 11 and closes the screen.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AddressList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Address extends BaseActivity implements
		android.view.View.OnClickListener {
	Button btn_address;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	List<AddressList.AddressListInfo> list;
	/**
	 * Id of the row last acted on. A click handler writes it before starting a delete or
	 * set-default task, and that task's doInBackground reads it on the worker thread, so it must
	 * be set before execute.
	 */
	String address_id;
	int index = 0;
	/**
	 * Mode from the launching intent. Only "select" makes a row tap hand the address back; any
	 * other value leaves taps without effect.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_address);
		setBoardCast();
		// Read before initView, because the row click listener installed there compares it.
		type = getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("地址管理");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		btn_address = (Button) findViewById(R.id.btn_address);
		btn_address.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_address);
		// Pull-up and scroll loading are off because getdata sends only the token, with no page
		// parameters, so the whole list comes in one reply.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Dropping the adapter makes showList build a new one from the reply
						// instead of appending to the current rows.
						commAdapter = null;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type.equals("select")) {
					Intent data = new Intent();
					// position indexes list, the rows last given to the adapter. That
					// AddressListInfo goes back to the caller as the addressInfo extra.
					data.putExtra("addressInfo", list.get(position));
					setResult(11, data);
					finish();
				}
			}
		});
		getdata();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver is paired with the
	 * activity's lifetime.
	 */
	private void setBoardCast() {
		IntentFilter f = new IntentFilter();
		f.addAction("addressrefresh");
		registerReceiver(mListenerID, f);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mListenerID);
		super.onDestroy();
	}

	/**
	 * Any addressrefresh broadcast reloads the list from scratch, the same way a pull-down does.
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			commAdapter = null;
			getdata();
		}
	};

	/**
	 * The request carries only the stored token. The reply arrives in
	 * GetAddressListTask.onPostExecute, which hands the rows to showList.
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetAddressListTask().execute(params);
	}

	/**
	 * With no adapter, result becomes list and backs a new adapter set on the list view. Otherwise
	 * the rows are appended to list, or replace it when it is null or empty, and the adapter is
	 * refreshed through onDateChange.
	 */
	private void showList(List<AddressList.AddressListInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<AddressList.AddressListInfo>(this,
					result, R.layout.item_address) {

				@Override
				public void convert(ViewHolder helper,
						final AddressList.AddressListInfo item) {
					// The shown address joins province, city, district, street and detail in that
					// order, with no separators between them.
					helper.setText(R.id.address_name, item.getProvince_name()
							+ item.getCity_name() + item.getDistrict_name()
							+ item.getStreet() + item.getAddress());
					// An is_set of "1" marks the default address with the green tick and text in
					// #10A58B. Any other value gets the grey tick and #939395.
					if (item.getIs_set().equals("1")) {
						helper.getView(R.id.iv_address_ismr).setBackgroundResource(
								R.drawable.dzgl_gou_green);
						helper.setTextcolor(R.id.tv_address_ismr,
								Color.parseColor("#10A58B"));
					} else {
						helper.getView(R.id.iv_address_ismr).setBackgroundResource(
								R.drawable.dzgl_gou);
						helper.setTextcolor(R.id.tv_address_ismr,
								Color.parseColor("#939395"));
					}
					// Tapping the default marker asks the server to make this row the default, and
					// the list reloads when that succeeds.
					helper.getView(R.id.ll_address_ismr).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									address_id = item.getId();
									new SetDefaultRequestTask().execute();
								}
							});

					helper.getView(R.id.iv_address_del).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									address_id = item.getId();
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).equals(address_id)) {
											index = i;
										}
									}
									new DeleteRequestTask().execute();
								}
							});
					// Editing opens Activity_Addaddress in update mode with this row's data.
					// Nothing here reloads the list when that screen returns.
					helper.getView(R.id.iv_address_update).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.setClass(Activity_Address.this,
											Activity_Addaddress.class);
									intent.putExtra("type", "update");
									intent.putExtra("addressListInfo", item);
									startActivity(intent);
								}
							});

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens Activity_Addaddress in add mode.
		case R.id.btn_address:
			Intent intent = new Intent();
			intent.setClass(this, Activity_Addaddress.class);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			break;
		}
	}

	public class GetAddressListTask extends
			AsyncTask<List<NameValuePair>, Void, AddressList> {
		@Override
		protected void onPostExecute(AddressList result) {
			super.onPostExecute(result);
			try {
				// A null result, or any exception thrown in this block, ends in the network-error
				// toast.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Both pull indicators are closed whichever gesture started the load, so neither
				// keeps spinning.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// Every reload drops the adapter first, so the reply, even an empty one, replaces the rows.
					showList(result.getData());
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Address.this);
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
			// A dialog is created and shown only while pdialog is still null. Once any task has
			// set it, later list loads show no new dialog, yet onPostExecute still dismisses the
			// stored one.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Address.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		protected AddressList doInBackground(List<NameValuePair>... arg0) {
			// arg0[0] is the parameter list built by getdata. DataDispose.getDataList calls the
			// GetAddressList endpoint and maps the reply onto AddressList.
			AddressList result = DataDispose.getDataList(
					Activity_Address.this, BaseConstants.GetAddressList, arg0[0],
					AddressList.class);
			return result;
		}
	}

	public class DeleteRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			// If getJsonElement or getJsonObject returns null, only the dialog is dismissed and no
			// message is shown.
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject
							.get("message"));
					// On success the adapter is dropped and the list fetched again, so the deleted
					// row goes away.
					if (rescode.equals("200")) {
						ForumToast.show("删除成功");
						commAdapter = null;
						getdata();
					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_Address.this);
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the list task, this task always creates a new dialog and replaces the shared
			// pdialog reference.
			pdialog = new ProgressDialog(Activity_Address.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// address_id was set by the delete button's handler just before execute.
			return DataDispose.DeleteAddress(BaseConstants.getToken(),
					address_id);
		}

	}
	public class SetDefaultRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject
							.get("message"));
					// Reloading after success reads every row's is_set from the server again, so
					// the ticks are redrawn.
					if (rescode.equals("200")) {
						ForumToast.show("设置成功");
						commAdapter = null;
						getdata();
					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_Address.this);
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Address.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.SetDefault(BaseConstants.getToken(),address_id);
		}

	}
}

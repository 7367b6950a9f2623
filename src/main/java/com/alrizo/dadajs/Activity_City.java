/*
 * Shows a city picker: on creation it starts a background request for the city list, then fills an
 * expandable list grouped by index letter, with every group opened and a side index bar that jumps
 * to a group. Picking a city, or tapping the current city passed in under the "city" extra,
 * returns it to the caller with result code 40 and the extras "city" and "cityid". The index bar
 * stays hidden until onPostExecute has built the adapter, so the bar's touch listener, which reads
 * the adapter, only runs after a successful load.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.CityList;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.AssortView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Activity_City extends BaseActivity implements View.OnClickListener{
	private PinyinAdapter adapter;
	private ExpandableListView eListView;
	private AssortView assortView;
	TextView tv_currentcity;
	String city = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_city);
		// Used both as the header text and as the value returned when the header is tapped.
		city = getIntent().getStringExtra("city");
		initView();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries an empty parameter list; doInBackground hands params[0] to the data
		// layer.
		new CityListTask().execute(params);
	}

	protected void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("切换城市");
		
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		tv_currentcity = (TextView)findViewById(R.id.tv_currentcity);
		tv_currentcity.setText(city);
		tv_currentcity.setOnClickListener(this);
		
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		// Hidden until data arrives, because its touch listener reads adapter, which is null until
		// onPostExecute sets it.
		assortView.setVisibility(View.GONE);
		
		eListView.setGroupIndicator(null);
		eListView.setChildIndicator(null);
		eListView.setDivider(null);
		eListView.setChildDivider(null);

		// The popup and its text view live inside the listener, so one letter bubble is reused
		// while a finger drags along the bar and a new one is made on each fresh touch.
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			View layoutView = LayoutInflater.from(Activity_City.this)
					.inflate(R.layout.alert_dialog_menu_layout, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			PopupWindow popupWindow;

			@Override
			public void onTouchAssortListener(String str) {
				// indexOfKey gives the group position for the touched letter, or -1 when no group
				// uses that letter, in which case the list does not scroll.
				int position = adapter.getAssort().getHashList().indexOfKey(str);
				if (position != -1) {
					eListView.setSelectedGroup(position);
				}
				if(popupWindow != null){
					text.setText(str);
				}else{
					// Square bubble one sixth of the screen width on each side, e.g. 180 by 180
					// pixels on a 1080-pixel-wide screen, centred on the window and not focusable.
					popupWindow = new PopupWindow(layoutView,
							ScreenUtils.getInstance().getWidth() / 6,
							ScreenUtils.getInstance().getWidth() / 6, false);
					popupWindow.showAtLocation(Activity_City.this.getWindow()
							.getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Cleared so that the next touch builds and shows a fresh popup instead of
				// updating a dismissed one.
				popupWindow = null;
			}
		});

		eListView.setOnChildClickListener(onChildClickListener);
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Intent intent = new Intent();
			// Returns the chosen city's name and id, both looked up in the adapter at the clicked
			// group and child positions.
			intent.putExtra("city", adapter.getChild(groupPosition, childPosition));
			intent.putExtra("cityid", adapter.getCityid(groupPosition, childPosition));
			setResult(40,intent);
			finish();
			return false;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_currentcity:
			Intent intent = new Intent();
			intent.putExtra("city", city);
			// Keeping the current city returns an empty cityid, so the caller gets the name alone.
			intent.putExtra("cityid", "");
			setResult(40,intent);
			finish();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	public class CityListTask extends AsyncTask<List<NameValuePair>, Void, CityList> {
		@Override
		protected void onPostExecute(CityList result) {
			super.onPostExecute(result);
			try{
			// Any exception in this block, including one from a null result, ends in the
			// network-error toast.
			pdialog.dismiss();
			if(result.getStatus().equals("200")){
				if(result.getData() != null){
					if(result.getData().size() != 0){
						adapter = new PinyinAdapter(Activity_City.this,result.getData());
						eListView.setAdapter(adapter);
						int groupCount = adapter.getGroupCount();
						// Every group is expanded so that all cities show at once under their
						// letters.
						for (int i = 0; i < groupCount; i++) {
							eListView.expandGroup(i);
						}
						eListView.setVisibility(View.VISIBLE);
						assortView.setVisibility(View.VISIBLE);
					}else{
						// An empty list shows a no-data toast and hides both the list and the
						// index bar; a null data field changes nothing on screen.
						ForumToast.show("无数据");
						assortView.setVisibility(View.GONE);
						eListView.setVisibility(View.GONE);
					}
				}
			}
			else{
				ForumToast.show(result.getMessage());
			}
			}catch(Exception e){
				ForumToast.show("网络异常！");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only when pdialog is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_City.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
		@Override
		protected CityList doInBackground(List<NameValuePair>... params) {
			CityList result = DataDispose.getDataList(Activity_City.this,BaseConstants.GetCityList,params[0],CityList.class);
			return result;
		}
	}
}

/*
 * Lists shops of one type in a city as a paged, pull-to-refresh list with four filter tabs.
 * onCreate reads the type name, type id, city and coordinates from the Intent. initView then
 * starts two AsyncTasks at once. DistrictListTask fills the area tab before initDatas wires every
 * tab, and GetShopListTask, started through getdata, sends the current filter fields and
 * pageindex. Each tab choice stores its id in a field and triggers a refresh back to page 1, while
 * pull-up asks for the next page. Results reach showList, which builds the adapter or appends to
 * the shared list.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.DistrictList;
import com.belrimex.modle.ShopList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ExpandTabView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.ViewLeft;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_ShopType extends BaseActivity implements View.OnClickListener {
	
	String type;
	private ExpandTabView expandTabView;
	private ViewLeft area_view, sevice_view, select_view, share_view;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Filled by DistrictListTask with a leading "全部" entry; area_ids holds the matching district
	 * ids at the same indexes, so a tab index picks its id directly.
	 */
	private String[] area_itmes ;
	private String[] area_ids;
	/**
	 * Each listener in initDatas turns the chosen index into the same digit as a string, so the
	 * order of these labels fixes the ids sent.
	 */
	private String[] sevice_itmes = {"全部", "上门服务", "到店卡位"};
	private String[] select_items = {"默认排序","距离排序"};
	private String[] share_itmes = {"不限", "男士专享", "女士专享", "男女共享"};
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	String Latitude = "";
	String Longitude = "";
	String city_id;
	/**
	 * Sent by getdata on every request; each filter starts at "0", the value its tab sends for its
	 * first entry.
	 */
	String district_id = "0";
	String type_id = "1";
	String  service_type_id = "0";
	String orderby_id = "0";
	String is_home = "0";
	/**
	 * Pull-down resets this to 1 and pull-up increments it; a later page that fails or comes
	 * back empty takes it back. showList replaces or appends by whether commAdapter is null,
	 * which pull-down clears.
	 */
	int pageindex = 1;
	/**
	 * The rows the adapter shows; showList keeps the first page here and appends later pages to
	 * it.
	 */
	List<ShopList.ShopInfo> list;
	/**
	 * Latest shop request, kept so the pull-down handler can cancel it while it is still running.
	 */
	GetShopListTask shopListTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoptype);
		// Extras are read before initView because it uses type for the title and city_id, Latitude
		// and Longitude in its first requests.
		type = getIntent().getStringExtra("type");
		type_id = getIntent().getStringExtra("type_id");
		city_id = getIntent().getStringExtra("city_id");
		Latitude = getIntent().getStringExtra("Latitude");
		Longitude = getIntent().getStringExtra("Longitude");
		
		initView();
	}
	
	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(type);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_shoptype);	
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view_shoptype);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line)); 

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes showList build a fresh one from page 1 instead of
				// appending to the old rows. A page still on its way for the old filters is
				// cancelled, so its shops don't start the new list.
				if (shopListTask != null) {
					shopListTask.cancel(false);
				}
				pageindex = 1;
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				getdata();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before getdata because getdata reads pageindex when it builds the
				// request.
				pageindex++;
				getdata();
			}
		});
		// The district request and the first shop page run side by side; the tabs are only wired
		// once districts arrive, so page 1 first loads with the default filter values.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("city_id", city_id));
		new DistrictListTask().execute(params);
		getdata();
	}
	
	private void getdata(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is sent only when one is stored in preferences; every other parameter always
		// goes, with ten shops per page.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pageindex", pageindex+""));
		params.add(new BasicNameValuePair("pagesize","10"));
		params.add(new BasicNameValuePair("district_id",district_id));
		params.add(new BasicNameValuePair("service_type_id",service_type_id));
		params.add(new BasicNameValuePair("orderby_id",orderby_id));
		params.add(new BasicNameValuePair("is_home",is_home));
		params.add(new BasicNameValuePair("type_id",type_id));
		params.add(new BasicNameValuePair("city_id",city_id));
		params.add(new BasicNameValuePair("lng",Longitude));
		params.add(new BasicNameValuePair("lat",Latitude));
		shopListTask = new GetShopListTask();
		shopListTask.execute(params);
	}

	/**
	 * Builds the four dropdowns in the same order the tabs are titled, so an index in mViewArray
	 * is the tab position that onRefresh looks up. Must run after area_itmes is filled, which is
	 * why DistrictListTask calls it.
	 */
	protected void initDatas() {
		area_view = new ViewLeft(this,area_itmes);
		share_view = new ViewLeft(this, share_itmes);
		select_view = new ViewLeft(this, select_items);
		sevice_view = new ViewLeft(this, sevice_itmes);
		mViewArray.add(area_view);		
		mViewArray.add(sevice_view);
		mViewArray.add(select_view);
		mViewArray.add(share_view);
		
		expandTabView.setValue(mViewArray);
		expandTabView.setTitle("区域", 0);
		expandTabView.setTitle("类型", 1);
		expandTabView.setTitle("排序", 2);
		expandTabView.setTitle("服务", 3);
		
		area_view.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(int index, String showText) {
				onRefresh(area_view, showText);
				// Index 0 is the added "全部" entry and gives "0"; picking index 2 sends
				// area_ids[2], the id of the second district returned.
				district_id = area_ids[index];
				// The id is stored before the refresh because getdata reads the fields when it
				// builds the request.
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		
		select_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(select_view, showText);
				// Index 1 ("距离排序") sends orderby_id "1"; index 0 sends "0".
				switch (index) {
				case 0:
					orderby_id = "0";
					break;
				case 1:
					orderby_id = "1";
					break;
				}
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		
		share_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(share_view, showText);
				// This tab is titled "服务" but sets service_type_id: "女士专享" at index 2 sends "2".
				// An index outside the cases keeps the previous value.
				switch (index) {
				case 0:
					service_type_id = "0";
					break;
				case 1:
					service_type_id = "1";
					break;
				case 2:
					service_type_id = "2";
					break;
				case 3:
					service_type_id = "3";
					break;
				}
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		
		sevice_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(sevice_view, showText);
				// Titled "类型", this tab sets is_home: "上门服务" at index 1 sends "1" and "全部" sends
				// "0".
				switch (index) {
				case 0:
					is_home = "0";
					break;
				case 1:
					is_home = "1";
					break;
				case 2:
					is_home = "2";
					break;
				}
				mPullListView.doPullRefreshing(true, 100);
			}
		});
	}
	
	/**
	 * Closes the open dropdown, then puts the chosen text in the title of the tab that owns the
	 * view; a view not found gives -1 and leaves every title alone.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}
	
	/**
	 * Matches by reference, not equals, so only the exact ViewLeft objects added in initDatas are
	 * found.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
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
	@SuppressWarnings("unused")
	private void showList(List<ShopList.ShopInfo> result){
			if (commAdapter == null) {
				list=result;
				commAdapter = new CommonAdapter<ShopList.ShopInfo>(this, result, R.layout.item_dpinform) {
					public void convert(ViewHolder helper, final ShopList.ShopInfo item) {
						// A logo starting with "http" is used as given and any other non-empty
						// value gets BaseConfig.imgurl in front. An empty logo is still passed to
						// displayImage as "", so the icon always goes through the loader.
						if (!item.getPic_logo().equals("")) {
							if (item.getPic_logo().substring(0, 4).equals("http")) {
								imageLoader.displayImage(item.getPic_logo(), (ImageView) helper.getView(R.id.icon), options);
							}else{
								imageLoader.displayImage(BaseConfig.imgurl+item.getPic_logo(), (ImageView) helper.getView(R.id.icon), options);
							}
						}else{
							imageLoader.displayImage("", (ImageView) helper.getView(R.id.icon), options);
						}
						RatingBar ratingbar = (RatingBar) helper.getView(R.id.shopdetail_ratingBar);
						ratingbar.setRating(Float.valueOf(item.getStar()));
						helper.setText(R.id.name, item.getName());
						// An empty distance shows nothing; otherwise the value goes through
						// BaseConstants.round and is shown with "km".
						if (!item.getJuli().equals("")) {
							String jl = BaseConstants.round(Double.valueOf(item.getJuli()));
							helper.setText(R.id.jl, jl+"km");
						}else {
							helper.setText(R.id.jl, "");
						}
						// min_price is divided by 100 before display, so "2500" becomes 25.0 and
						// shows as "25.0元".
						float money=Float.valueOf(item.getMin_price())/100;
						helper.setText(R.id.minprice,money+"元");
						// Both branches set visibility, so each row's badges follow only its own
						// item: is_home "1" shows R.id.smfw and is_shop "1" shows R.id.ddkw.
						if (item.getIs_home().equals("1")) {
							helper.getView(R.id.smfw).setVisibility(View.VISIBLE);
						}else{
							helper.getView(R.id.smfw).setVisibility(View.GONE);
						}
						if (item.getIs_shop().equals("1")) {
							helper.getView(R.id.ddkw).setVisibility(View.VISIBLE);
						}else {
							helper.getView(R.id.ddkw).setVisibility(View.GONE);
						}
							helper.getView(R.id.ll_item_dpinform).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The detail screen gets the shop id, "list" as its type and
									// the raw distance string.
									Intent intent=new Intent();
									intent.setClass(Activity_ShopType.this, Activity_ShopDetail.class);
									intent.putExtra("shop_id", item.getId());
									intent.putExtra("type", "list");
									intent.putExtra("distance", item.getJuli());
									startActivity(intent);
									}
								});
						}
					};
					mXlistView.setAdapter(commAdapter);
			}else{
				if (list==null || list.size()==0) {
					list=result;
				}else{
					for (int i = 0; i < result.size(); i++) {
						list.add(result.get(i));
					}
				}
				commAdapter.onDateChange(list);
			}
	}
	/**
	 * Loads the districts of city_id. On status "200" with at least one district it builds the
	 * area arrays and calls initDatas.
	 */
	public class DistrictListTask extends AsyncTask<List<NameValuePair>, Void, DistrictList> {
		@Override
		protected void onPostExecute(DistrictList result)
		{
			super.onPostExecute(result);
			try {
				// Also closes pdialog and both refresh indicators, because this task shares them
				// with GetShopListTask and either may finish first.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// Both arrays are one longer than the data for the leading "全部"/"0" entry:
						// three districts give length 4, with indexes 1 to 3 in returned order.
						area_itmes = new String[result.getData().size()+1];
						area_ids = new String[result.getData().size()+1];
						area_itmes[0] = "全部";
						area_ids[0] = "0";
						for (int i = 0; i < result.getData().size(); i++) {
							area_itmes[i+1] = result.getData().get(i).getDistrict_name();
							area_ids[i+1] = result.getData().get(i).getDistrict_id();
						}
						initDatas();
					}
				}else{
					ForumToast.show(result.getMessage());
				}		
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is made and shown only when pdialog is null, so whichever task starts first
			// shows it.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_ShopType.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
		@Override
		protected DistrictList doInBackground(List<NameValuePair>... params) {
			DistrictList result = DataDispose.getDataList(Activity_ShopType.this,BaseConstants.GetDistrictList, params[0], DistrictList.class);
			return result;
		}
	}
	
	
	/**
	 * Fetches one page with the parameters built by getdata; onPostExecute updates pageindex and
	 * the list.
	 */
	public class GetShopListTask extends AsyncTask<List<NameValuePair>, Void, ShopList> {
		@Override
		protected void onPostExecute(ShopList result)
		{
			super.onPostExecute(result);
			try {
				// The dialog and both refresh indicators are closed before the result is read, so
				// the spinner stops even when the page fails.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// "200" with an empty page leaves the list unchanged. "100" shows the token
				// message and sends the user to login. A later page that adds nothing takes the
				// page number back, so the next pull-up asks for it again.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					}else if (pageindex > 1) {
						pageindex--;
					}
				}else if (result.getStatus().equals("100")) {
					if (pageindex > 1) pageindex--;
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_ShopType.this);
				}else{
					if (pageindex > 1) pageindex--;
					ForumToast.show(result.getMessage());
				}		
			} catch (Exception e) {
				if (pageindex > 1) pageindex--;
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_ShopType.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected ShopList doInBackground(List<NameValuePair>... params) {
			ShopList result = DataDispose.getDataList(Activity_ShopType.this,BaseConstants.GetShopList, params[0], ShopList.class);
			return result;
		}
	}
}

/*
 * Runs a keyword search for shops, technicians and products near the city and position passed in
 * the starting Intent, and shows the hits in a pull-to-refresh list. The search button and a
 * pull-down both go back to page 1 and drop the current adapter and rows; a pull-up asks for the
 * next page. getdata packs the query into name/value pairs and starts a GetSearchListTask. The
 * task's result handler either hands the rows to showList or rolls the page number back. showList
 * builds the adapter on the first page and appends later pages to the same list, and a click on a
 * row opens the matching detail screen.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.SearchList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Search extends BaseActivity implements OnClickListener { 
	//搜索
		ImageView titlebar_clean_search,titlebar_left_search;
		EditText titlebar_name_search;
		TextView titlebar_right_search;
		String id,type;
		/**
		 * Filled from the Intent extras city_id, Latitude and Longitude in onCreate and sent with
		 * every request as city_id, lat and lng; getStringExtra gives null for a missing extra,
		 * which replaces the "" start values.
		 */
		String city_id,Latitude="",Longitude="";
		private ListView mXlistView;
		/**
		 * Null means the next non-empty page builds a new adapter and replaces what the list view
		 * shows; every new search sets it back to null.
		 */
		CommonAdapter commAdapter;
		/**
		 * Rows currently shown; the same list object backs the adapter, and later pages are
		 * appended to it.
		 */
		List<SearchList.SearchListInfo> list;
		/**
		 * Page number sent as pageindex; it starts at 1, and pages are requested ten rows at a
		 * time.
		 */
		int pageindex = 1; 
		PullToRefreshListView mPullListView;
		/**
		 * Last task started, kept so that a new search can cancel it.
		 */
		GetSearchListTask searchTask;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search);
			city_id=getIntent().getStringExtra("city_id");
			Latitude=getIntent().getStringExtra("Latitude");
			Longitude=getIntent().getStringExtra("Longitude");
			initView();
		}
		
		protected void initView() {
			titlebar_left_search = (ImageView)findViewById(R.id.titlebar_left_search);
			titlebar_clean_search = (ImageView)findViewById(R.id.titlebar_clean_search);
			titlebar_right_search = (TextView)findViewById(R.id.titlebar_right_search);
			titlebar_name_search = (EditText)findViewById(R.id.titlebar_name_search);
			titlebar_left_search.setOnClickListener(this);
			titlebar_clean_search.setOnClickListener(this);
			titlebar_right_search.setOnClickListener(this);
			mPullListView = (PullToRefreshListView)findViewById(R.id.lv_search); 
			// 是否可以上拉，下拉刷新
			mPullListView.setPullLoadEnabled(true);
			mPullListView.setScrollLoadEnabled(false);
			mXlistView = mPullListView.getRefreshableView();
			mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
			mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) { 
							// With an empty query no request is sent, so both refresh states are
							// closed here; nothing else would end this pull.
							if (titlebar_name_search.getText().toString().trim().equals("")) {
								ForumToast.show("请输入搜索内容");
								mPullListView.setLastUpdatedLabel(setLastUpdateTime());
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else {
								// Clearing the adapter and the rows makes showList replace the list
								// instead of appending to it. A search still on its way is
								// cancelled, so its rows don't start the new list.
								if (searchTask != null) {
									searchTask.cancel(false);
								}
								pageindex = 1;
								commAdapter = null;
								list = null;
								getdata();
							}
						}
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) { 
							// Same empty-query guard as the pull-down; the page number stays as it
							// is.
							if (titlebar_name_search.getText().toString().trim().equals("")) {
								ForumToast.show("请输入搜索内容");
								mPullListView.setLastUpdatedLabel(setLastUpdateTime());
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else {
								// The page number goes up before the request is sent. Page 1 is
								// followed by 2, 3, and so on; a page that fails or adds nothing goes
								// back down.
								pageindex++;
								getdata();
							}
						}
			});
		}
		
		private void getdata() {
			// Checked again here because the search button calls getdata directly, without the
			// pull handlers' guard.
			if (titlebar_name_search.getText().toString().trim().equals("")) {
				ForumToast.show("请输入搜索内容");
			}else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The token is sent only when one is stored under the token preference.
				if (PreferencesUtils.getStringPreferences("token", "token", null)!= null){
					nameValuePairs.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences("token", "token", null)));
				}
				nameValuePairs.add(new BasicNameValuePair("city_id",city_id)); 
				nameValuePairs.add(new BasicNameValuePair("lng",Longitude)); 
				nameValuePairs.add(new BasicNameValuePair("lat",Latitude)); 
				nameValuePairs.add(new BasicNameValuePair("pageindex",pageindex+"")); 
				// pageindex and pagesize travel as decimal strings, for example "3" and "10".
				nameValuePairs.add(new BasicNameValuePair("pagesize",10+"")); 
				// The search text is trimmed, so "  spa " is sent as "spa".
				nameValuePairs.add(new BasicNameValuePair("search",titlebar_name_search.getText().toString().trim())); 
				// The task reference is stored before execute so that a later search can cancel
				// it.
				searchTask = new GetSearchListTask();
				searchTask.execute(nameValuePairs);
			}
		}
		
		public class GetSearchListTask extends AsyncTask<List<NameValuePair>, Void, SearchList> {
			@Override
			protected void onPostExecute(SearchList result) {  
				super.onPostExecute(result); 
				try {
					// The dialog and both refresh indicators are closed before the result is
					// examined, so a null or failed result does not leave them running.
					pdialog.dismiss();
					mPullListView.setLastUpdatedLabel(setLastUpdateTime()); 
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// Only status "200" counts as success; any other status shows the server's
					// message. A null result throws on getStatus and ends in the catch below.
					if (result.getStatus().equals("200")) {
						// An empty page after earlier results means the end was reached. An empty
						// first result clears the list view. A later page that adds nothing takes
						// the page number back, so the next pull-up asks for it again.
						if (result.getData().size()!=0) {
							showList(result.getData()); 
						}else {
							if (pageindex > 1) pageindex--;
							if (list!=null) {
								ForumToast.show("无更多数据！");
							}else {
								mXlistView.setAdapter(null);
							}
						}
					}else {
						if (pageindex > 1) pageindex--;
						ForumToast.show(result.getMessage());
					}
				} catch (Exception e) { 
					// Any exception thrown in this handler is reported as a network error and
					// rolls the page back the same way. Page 1 is never lowered, so a failed
					// pull-up from page 4 makes the next pull-up ask for page 4 again.
					if (pageindex > 1) pageindex--;
					ForumToast.show("网络异常！");
				}
			}

			@Override
			protected void onPreExecute() {  
				super.onPreExecute();
				// A dialog is built and shown only while pdialog is null; setCancelable lets the
				// user close it without touching the task.
				if (pdialog == null) {
					pdialog = new ProgressDialog(Activity_Search.this);
					pdialog.setMessage(getString(R.string.msg_loading));
					pdialog.setCancelable(true);
					pdialog.show();
				} 
			}

			@Override
			protected SearchList doInBackground(List<NameValuePair>... params) {  
				// Runs off the main thread. params[0] is the list built by getdata, and
				// DataDispose is asked for the GetSearchList endpoint, typed as SearchList.
				SearchList result = DataDispose.getDataList(
						Activity_Search.this, BaseConstants.GetSearchList, params[0], SearchList.class);
				return result;
			}
		}
		
		
		private void showList(List<SearchList.SearchListInfo> result) {
			// First page of a search: the incoming list itself becomes list and backs the new
			// adapter, so later appends to list change what the adapter shows.
			if (commAdapter == null) {
				list = result; 
				commAdapter = new CommonAdapter<SearchList.SearchListInfo>(this, result, R.layout.item_search) {
					@Override
					public void convert(ViewHolder helper, final  SearchList.SearchListInfo item) {
						// search_type picks the row layout: "1" a shop, "2" a technician, "3" a
						// product. Each branch shows its own block and hides the other two, and
						// any other value changes nothing in the row.
						if (item.getSearch_type().equals("1")) {
							helper.getView(R.id.ll_js).setVisibility(View.GONE);
							helper.getView(R.id.ll_shop).setVisibility(View.VISIBLE);
							helper.getView(R.id.ll_product).setVisibility(View.GONE);
							if (!item.getPic().equals("")) {
								imageLoader.displayImage(BaseConfig.imgurl+item.getPic(),(ImageView) helper.getView(R.id.icon), options);
							} else {
								imageLoader.displayImage("", (ImageView) helper.getView(R.id.icon), options);
							}
							RatingBar ratingbar = (RatingBar) helper.getView(R.id.shopdetail_ratingBar);
							// star arrives as a string and is parsed as a float for the rating
							// bar.
							ratingbar.setRating(Float.valueOf(item.getStar()));
							helper.setText(R.id.name, item.getName());
							if (!item.getDistance().equals("")) {
								// distance is parsed as a double and formatted by
								// BaseConstants.round before "km" is added; an empty distance
								// leaves the field blank.
								String jl = BaseConstants.round(Double.valueOf(item.getDistance()));
								helper.setText(R.id.jl, jl+"km");
							}else {
								helper.setText(R.id.jl, "");
							}
							// price_old is divided by 100: "1250" gives 12.5, shown as "12.5元".
							float money = Float.valueOf(item.getPrice_old())/100;
							helper.setText(R.id.minprice, money+"元");
							// is_home and is_shop equal to "1" show their badges; any other value
							// hides them.
							if (item.getIs_home().equals("1")) {
								helper.getView(R.id.smfw).setVisibility(View.VISIBLE);
							}else {
								helper.getView(R.id.smfw).setVisibility(View.GONE);
							}
							if (item.getIs_shop().equals("1")) {
								helper.getView(R.id.ddkw).setVisibility(View.VISIBLE);
							}else {
								helper.getView(R.id.ddkw).setVisibility(View.GONE);
							}
							// The listener is set again on each bind, so it captures the item now
							// bound to this row.
							helper.getView(R.id.ll_shop).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(Activity_Search.this, Activity_ShopDetail.class);
									intent.putExtra("shop_id", item.getId());
									intent.putExtra("type", "list");
									intent.putExtra("distance", item.getDistance());
									startActivity(intent);
								}
							});
						}else if (item.getSearch_type().equals("2")) {
							helper.getView(R.id.ll_js).setVisibility(View.VISIBLE);
							helper.getView(R.id.ll_shop).setVisibility(View.GONE);
							helper.getView(R.id.ll_product).setVisibility(View.GONE);
							helper.getView(R.id.iv_js_xian).setVisibility(View.GONE);
							if (!item.getPic().equals("")) {
								// A pic starting with "http" is used as a full address; any other
								// pic is prefixed with BaseConfig.imgurl, as in the other
								// branches.
								if (item.getPic().substring(0, 4).equals("http")) {
									imageLoader.displayImage(item.getPic(),(ImageView) helper.getView(R.id.iv_js_icon), options1);
								}else {
									imageLoader.displayImage(BaseConfig.imgurl+item.getPic(),(ImageView) helper.getView(R.id.iv_js_icon), options1);
								}
							} else {
								imageLoader.displayImage("", (ImageView) helper.getView(R.id.iv_js_icon), options1);
							} 
							// The technician's id is shown with 号 after it, for example 27号.
							helper.setText(R.id.iv_js_nnm, item.getId()+"号");
							helper.setText(R.id.iv_js_sex, item.getSex_name());
							if (!item.getDistance().equals("")) {
								String jl = BaseConstants.round(Double.valueOf(item.getDistance()));
								helper.setText(R.id.iv_js_jl, jl+"km");
							}else {
								helper.setText(R.id.iv_js_jl, "");
							}
							helper.setText(R.id.iv_js_type, item.getTitle());
							helper.setText(R.id.tv_js_shopname, item.getO_shop_name());
							if (item.getIs_home().equals("1")) {
								helper.getView(R.id.iv_js_smfw).setVisibility(View.VISIBLE);
							}else {
								helper.getView(R.id.iv_js_smfw).setVisibility(View.GONE);
							}
							if (item.getIs_shop().equals("1")) {
								helper.getView(R.id.iv_js_ddkw).setVisibility(View.VISIBLE);
							}else {
								helper.getView(R.id.iv_js_ddkw).setVisibility(View.GONE);
							}
							helper.getView(R.id.ll_js).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(Activity_Search.this, Activity_Techniciandetail.class);
									intent.putExtra("technician_id", item.getId());
									startActivity(intent);
								}
							});
						}else if (item.getSearch_type().equals("3")) {
							helper.getView(R.id.ll_js).setVisibility(View.GONE);
							helper.getView(R.id.ll_shop).setVisibility(View.GONE);
							helper.getView(R.id.ll_product).setVisibility(View.VISIBLE);
							if (!item.getPic().equals("")) {
								imageLoader.displayImage(BaseConfig.imgurl+item.getPic(),(ImageView) helper.getView(R.id.item_icon_shopdetail), options);
							} else {
								imageLoader.displayImage("", (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
							}
							helper.setText(R.id.item_name_shopdetail, item.getName());
							// A non-empty fs_price marks a discounted product. fs_price/100 is
							// shown as the new price and price_old/100 as the old one, so "800"
							// and "1000" show ￥8.0 and ￥10.0. Without fs_price only price_old is
							// shown, and the discount views are hidden.
							if (item.getFs_price()!=null && !item.getFs_price().equals("")) {
								helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.VISIBLE);
								float price_yh = Float.valueOf(item.getFs_price())/100;
								float price_now = Float.valueOf(item.getPrice_old())/100;
								helper.setText(R.id.item_oldprice_shopdetail, "￥"+price_now);
								helper.setText(R.id.item_newprice_shopdetail, "￥"+price_yh);
								helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.VISIBLE);
							}else {
								float price_now = Float.valueOf(item.getPrice_old())/100;
								helper.setText(R.id.item_newprice_shopdetail, "￥"+price_now);
								helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.GONE);
								helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.GONE);
							}
							helper.setText(R.id.item_num_shopdetail, "已售："+item.getHas_sold());
							if (item.getIs_home().equals("1")) {
								helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.VISIBLE);
							}else {
								helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.GONE);
							}
							if (item.getIs_shop().equals("1")) {
								helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.VISIBLE); 
							}else {
								helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.GONE);
							}
							
							helper.getView(R.id.ll_product).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// The same fs_price test decides the extras: a discounted
									// product passes type "yes" with fs_max_num and fs_price, and
									// any other product passes only type "no".
									if (item.getFs_price()!=null && !item.getFs_price().equals("")) {
										intent.setClass(Activity_Search.this, Activity_Productdetail.class);
										intent.putExtra("id", item.getId());
										intent.putExtra("type", "yes");
										intent.putExtra("max_num", item.getFs_max_num());
										intent.putExtra("price", item.getFs_price());
										startActivity(intent);
									} else {
										intent.setClass(Activity_Search.this, Activity_Productdetail.class);
										intent.putExtra("id", item.getId());
										intent.putExtra("type", "no");
										startActivity(intent);
									}
								}
							});
						}
						 
					}
				};
				mXlistView.setAdapter(commAdapter);
			} else {
				// Later page: rows are appended to the shared list, so 10 rows already shown plus
				// a page of 10 give 20. A null or empty list is replaced by the new rows, and
				// onDateChange then hands list back to the adapter.
				if (list != null && list.size() != 0) {
					for (int i = 0; i < result.size(); i++) {
						list.add(result.get(i));
					}
				} else {
					list = result;
				}
				commAdapter.onDateChange(list);
			}
		}
		
		@Override
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.titlebar_left_search://返回
				finish(); 
				break;
			case R.id.titlebar_clean_search://清除
				titlebar_name_search.setText(""); 
				break;
			case R.id.titlebar_right_search://搜索
				// The keyboard is hidden before the new search starts; the steps after it match
				// the pull-down reset.
				imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titlebar_name_search.getWindowToken(),0);
				if (searchTask != null) {
					searchTask.cancel(false);
				}
				pageindex=1;
				commAdapter = null;
				list = null;
				getdata();
				break; 
			}
		}
		/**
		 * Assigned each time the search button is pressed.
		 */
		InputMethodManager imm = null;  
		
}

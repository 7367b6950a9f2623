/*
 * Shows the home screen of a shop directory. A location client's first fix that names a city
 * starts CityListTask, which turns that name into a city id and calls getdata. getdata loads the
 * shop categories into a horizontal strip and one page of recommended shops into a pull-to-refresh
 * list. The list's header holds the title bar, an ad gallery with a page indicator and the
 * category strip. The tasks and handlers share pageindex, list, commAdapter, list1 and the static
 * cityid, Latitude and Longitude. Pull-down, pull-up and a city picked in the city screen all
 * reload through getdata.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AdvertisementList;
import com.belrimex.modle.CityList;
import com.belrimex.modle.GetShopTypeList;
import com.belrimex.modle.ShopList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyGallery;
import com.belrimex.view.PageIndicatorView;
import com.belrimex.view.ViewPop;
import com.alrizo.dadajs.Activity_City;
import com.alrizo.dadajs.Activity_Map;
import com.alrizo.dadajs.Activity_Search;
import com.alrizo.dadajs.Activity_ShopDetail;
import com.alrizo.dadajs.Activity_ShopType;
import com.alrizo.dadajs.R;
import com.alrizo.dadajs.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
   
	/**
	 * city holds the name shown in the title bar, whether located or picked. currentcity is set
	 * only by the first location fix; it is matched against the city list and passed to the city
	 * picker.
	 */
	String city = "";
	String currentcity = "";
	MapView mMapView;
	BaiduMap mBaiduMap;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	DisplayMetrics dm;
	/**
	 * 定位相关
	 */
	LocationClient mLocClient;
	/**
	 * Registered with the location client in onViewCreated. It receives a fix every 1000 ms until
	 * the client is stopped.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	boolean isfirst = true;
	boolean isaddview = false;
	/**
	 * One-based page number sent as pageindex with a page size of 10. Pull-up raises it, pull-down
	 * and a city change reset it, and GetRecommendShopListTask lowers it again when a later page
	 * fails or is empty.
	 */
	int pageindex = 1;
	/**
	 * These fields are static, so they outlive this fragment instance. They are empty until a fix
	 * or a city pick fills them. The location listener, CityListTask and onActivityResult write
	 * them; getdata and the Intent extras read them.
	 */
	public static String cityid = "";
	public static String Longitude = "";
	public static String Latitude = "";
	MyGallery gallery;
	private View headerview;
	
	ImageView titlebar_right;
	/**
	 * CityListTask fills these two arrays index by index from the city list, so xxl_itmes[i] is
	 * the name for cityids[i].
	 */
	String[] xxl_itmes;
	String shopId;
	String shopName;
	CommonAdapter commAdapter;
	CommonAdapter commAdapter1;
	/**
	 * list holds the shop rows built up across pages, list1 holds the ads by gallery position, and
	 * list2 is for the shop category rows.
	 */
	List<ShopList.ShopInfo> list;
	List<AdvertisementList.AdvertisementInfo> list1;
	List<GetShopTypeList.GetShopTypeListInfo> list2;
	PageIndicatorView view_page;
	String[] cityids;
	RelativeLayout lltitle;
	private ViewPop popView;
	private PopupWindow popupWindow;
	// 9个分类图片
	private int[] Img = { R.drawable.shouye_zuyu, R.drawable.shouye_yangsheng,
			R.drawable.shouye_spa, R.drawable.sy_ylll, R.drawable.sy_qytg,
			R.drawable.sy_mtmr, R.drawable.dds_ydjs, R.drawable.dds_yyss,
			R.drawable.dds_srtn };
	HorizontalScrollView hsv;
	LinearLayout ll, ll1;
	ImageView iv_hsv_arrow, iv_home;

	int len;
	GridView gv_header_shopType;
	TextView tv_home, tv_home_spa, tv_home_yszd, tv_home_zytn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout and finds the list here; onViewCreated does the rest of the
		// setup once the view exists.
		View parentView = inflater.inflate(R.layout.fragment_home, container,
				false);
		mPullListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lv_home);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This dialog stays up until GetRecommendShopListTask finishes. The tasks' onPreExecute
		// builds a new dialog only when pdialog is null, so they reuse this one.
		pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage(getString(R.string.msg_loading));
		pdialog.setCancelable(true);
		pdialog.show();
		// 获取地图控件引用
		// A view made again first stops the last view's location client and map view.
		if (mLocClient != null) {
			mLocClient.stop();
			mMapView.onDestroy();
		}
		// The map view is built in code, and onPause, onResume and onDestroy forward their
		// lifecycle calls to it.
		mMapView = new MapView(getActivity());
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		// Asks for GPS, bd09ll coordinates, a fix every 1000 ms and full address data. The
		// listener needs the address data, because it waits for a fix whose getCity is not null.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The header is inflated with no parent, and the title bar lives inside it, so the title
		// bar scrolls away with the list rows.
		headerview = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_home, null);
		gallery = (MyGallery) headerview.findViewById(R.id.head_gallery);

		lltitle = (RelativeLayout) headerview.findViewById(R.id.lltitle);
		titlebar_left = (TextView) headerview
				.findViewById(R.id.titlebar_left_home);
		titlebar_right = (ImageView) headerview
				.findViewById(R.id.titlebar_right_home);
		titlebar_name = (TextView) headerview
				.findViewById(R.id.titlebar_name_home);
		iv_hsv_arrow = (ImageView) headerview.findViewById(R.id.iv_hsv_arrow);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		titlebar_name.setOnClickListener(this);
		view_page = (PageIndicatorView) headerview.findViewById(R.id.view_page);
		hsv = (HorizontalScrollView) headerview.findViewById(R.id.hsv_home);
		ll = (LinearLayout) headerview.findViewById(R.id.ll_header_home);
		dm = new DisplayMetrics();
		// The screen width is read here; setViewAdater later sizes each category tile to a third
		// of it.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		gallery.setFocusable(true);
		gallery.setFocusableInTouchMode(true);
		// arg2 indexes list1, which is the data behind the gallery adapter. Type "1" opens the
		// ad's shop with the located coordinates. Type "3" opens a web page only when its url is
		// not empty. Any other type does nothing.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.requestFocus();
				Intent intent = new Intent();
				if (list1.get(arg2).getType_id().equals("1")) {
					intent.setClass(getActivity(),
							Activity_ShopDetail.class);
					intent.putExtra("shop_id", list1.get(arg2)
							.getO_shop_id());
					intent.putExtra("type", "gg");
					intent.putExtra("latitude", Latitude);
					intent.putExtra("longitude", Longitude);
					startActivity(intent);

				} else if (list1.get(arg2).getType_id().equals("3")) {
					// 广告
					System.out.println("==list1.get(arg2).getUrl()===>"
							+ list1.get(arg2).getUrl());
					if (!list1.get(arg2).getUrl().equals("")) {
						intent.setClass(getActivity(),
								WebActivity.class);
						intent.putExtra("type", "广告");
						intent.putExtra("url", list1.get(arg2).getUrl());
						startActivity(intent);

					}
				}

			}
		});

		// Keeps the page indicator on the ad that the gallery currently has selected.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				view_page.setCurrentPage(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Loading by scrolling is turned off, so the next page loads only on an explicit pull-up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts at page 1, and clearing the adapter makes showList
                        // replace rather than append, and the list an empty first page clears.
                        // Ads are refetched only if they never loaded.
                        pageindex=1;
						commAdapter = null;
						list = null;
						if (list1 == null) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							new GetAdListTask().execute(params);
						}
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page of 10. The page number is rolled back
						// when the page fails or comes back empty.
						pageindex++;
						getdata();

					}
				});
		// The header is added once to each view of this fragment (onDestroyView sets isfirst again).
		if (isfirst == true) {
			mXlistView.addHeaderView(headerview);
			isfirst = false;
		}
		// The ads need no city, so they load now, alongside the location request. The shop data
		// waits until a city id is known.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new GetAdListTask().execute(params);
	}

	// 设置图片
	private void setViewAdater(final List<GetShopTypeList.GetShopTypeListInfo> data) {

		if (isaddview == true) {
			ll.removeAllViews();
		}
		isaddview = true;
		for (int i = 0; i < data.size(); i++) {
			ll1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.item_home, null).findViewById(R.id.ll_home);
			ll.addView(ll1);
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ll1
					.getLayoutParams();
			// Each tile is one third of the screen wide: 1080 px gives 360 px tiles. Exactly three
			// tiles fill the strip, which is why GetShopTypeListTask shows the scroll arrow only
			// above three.
			params.width = dm.widthPixels / 3;
			ll1.setLayoutParams(params);
			ll1.setTag(i);
			ll1.setGravity(Gravity.CENTER);
			iv_home = (ImageView) ll1.findViewById(R.id.iv_home);
			tv_home = (TextView) ll1.findViewById(R.id.tv_home);

			// 设置图片和图片的名字
			iv_home.setBackgroundResource(Img[Integer.parseInt(data.get(i)
					.getId()) - 1]);
			tv_home.setText(data.get(i).getName());
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 正确点击列表条目的跳转
					for (int j = 0; j < data.size(); j++) {
						if (v.getTag().equals(j)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									 Activity_ShopType.class);

							intent.putExtra("type", data.get(j).getName());
							intent.putExtra("type_id", data.get(j).getId());
							intent.putExtra("city_id", cityid);
							intent.putExtra("Latitude", Latitude);
							intent.putExtra("Longitude", Longitude);
							startActivity(intent);

						}
					}
				}
			});

		}

	}

	/**
	 * Starts two independent requests for the current cityid: the category list and page pageindex
	 * of recommended shops. They may finish in either order, and each task updates only its own
	 * part of the screen.
	 */
	private void getdata() {

		System.out.println("==城市id==cityid=>>>>" + cityid);

		// 获取店铺分类接口
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("city_id", cityid));
		new GetShopTypeListTask().execute(params1);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is sent only when one is stored; without it the request goes out with no
		// token.
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
			params.add(new BasicNameValuePair("token", PreferencesUtils
					.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		params.add(new BasicNameValuePair("city_id", cityid));
		params.add(new BasicNameValuePair("lng", Longitude));
		params.add(new BasicNameValuePair("lat", Latitude));
		new GetRecommendShopListTask().execute(params);

	}

	/**
	 * The city picker is opened with request code 40, and only after the first fix has set
	 * currentcity. Until then a toast asks the user to wait. onActivityResult checks for result
	 * code 40.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_home:
			if (isFirstLoc != true) {
				intent.setClass(getActivity(), Activity_City.class);
				intent.putExtra("city", currentcity);
				startActivityForResult(intent, 40);
			} else {
				ForumToast.show("正在定位中...");
			}

			break;
		case R.id.titlebar_right_home:
			intent.setClass(getActivity(), Activity_Map.class);
			startActivity(intent);
			break;

		case R.id.titlebar_name_home:
			intent.setClass(getActivity(), Activity_Search.class);
			intent.putExtra("city_id", cityid);
			intent.putExtra("Latitude", Latitude);
			intent.putExtra("Longitude", Longitude);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Creates the full-screen popup once and then toggles it: a call while it is showing closes
	 * it, otherwise it opens under the title area.
	 */
	private void showPopup() {

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(lltitle);
		}
	}

	@Override
	public void onPause() {

		// The map view is paused with the fragment and resumed in onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {

		mMapView.onResume();
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// The next view gets a new list, which needs the header again.
		isfirst = true;
		super.onDestroyView();
	}

	/**
	 * Stops the location updates, turns off the location layer and destroys the map. Setting
	 * mMapView to null makes the listener ignore any fix that arrives later.
	 */
	@Override
	public void onDestroy() {

		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Locations keep arriving every 1000 ms (setScanSpan), but only the first fix that names
			// a city is used. After that, the city and coordinates stay fixed for the life of this
			// listener. Clearing isFirstLoc also unlocks the city picker in onClick.
			if (isFirstLoc == true && location.getCity() != null) {
				isFirstLoc = false;

				city = location.getCity();
				Latitude = String.valueOf(location.getLatitude());
				Longitude = String.valueOf(location.getLongitude());
				System.out.println("定位===city=>>>" + city);
				titlebar_left.setText(city);
				currentcity = city;
				// 得到城市ID
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				new CityListTask().execute(params);

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The first call, when commAdapter is null, builds the adapter over result and also makes list
	 * that same list. Later calls append the new rows to list and push it to the adapter. For
	 * example, a 10-row page 1 and a 7-row page 2 show 17 rows. If list is empty when the adapter
	 * exists, result replaces it.
	 */
	private void showList(List<ShopList.ShopInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<ShopList.ShopInfo>(getActivity(), result,
					R.layout.item_dpinform) {
				@Override
				public void convert(ViewHolder helper, final ShopList.ShopInfo item) {
					// A logo that starts with "http" is used as is; any other logo is appended to
					// BaseConfig.imgurl. A logo that is not empty must be at least four characters
					// long for the substring check. An empty logo passes "" to the loader.
					if (!item.getPic_logo().equals("")) {
						if(item.getPic_logo().substring(0,4).equals("http")){
						imageLoader.displayImage(item.getPic_logo(),
								(ImageView) helper.getView(R.id.icon), options);
						}else{
							imageLoader.displayImage(
									BaseConfig.imgurl
											+ item.getPic_logo(),
									(ImageView) helper.getView(R.id.icon),
									options);
						}
					} else {
						imageLoader.displayImage(
								"",
								(ImageView) helper.getView(R.id.icon),
								options);
					}
					RatingBar ratingbar=(RatingBar) helper.getView(R.id.shopdetail_ratingBar);
					// The star rating must parse as a float. A distance that is not empty goes
					// through BaseConstants.round and gets "km" added.
					ratingbar.setRating(Float.valueOf(item.getStar()));
					helper.setText(R.id.name, item.getName());
					if (!item.getJuli().equals("")) {
						String jl = BaseConstants.round(Double.valueOf(item
								.getJuli()));
						helper.setText(R.id.jl, jl + "km");
					} else {
						helper.setText(R.id.jl, "");
					}
					// min_price is read in hundredths: "1250" / 100 shows as 12.5元.
					float money=Float.valueOf(item.getMin_price())/100;
					helper.setText(R.id.minprice, money+"元");
					// Both branches set the badge's visibility, because a reused row view would
					// otherwise keep the badge from an earlier shop. The same holds for ddkw
					// below.
					if (item.getIs_home().equals("1")) {
						// 上门服务
						helper.getView(R.id.smfw).setVisibility(View.VISIBLE);
					} else {
						helper.getView(R.id.smfw).setVisibility(View.GONE);
					}

					if (item.getIs_shop().equals("1")) {
						// 到店扣券
						helper.getView(R.id.ddkw).setVisibility(View.VISIBLE);
					} else {
						helper.getView(R.id.ddkw).setVisibility(View.GONE);
					}
					// Opens the shop detail for this row, passing the shop id and its distance
					// text.
					helper.getView(R.id.ll_item_dpinform).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											Activity_ShopDetail.class);
									intent.putExtra("shop_id", item.getId());
									intent.putExtra("type", "list");
									intent.putExtra("distance", item.getJuli());
									startActivity(intent);

								}
							});

				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 40 from the city picker is handled. Any exception, such as a null data
		// Intent, is printed and the screen stays as it was.
		super.onActivityResult(requestCode, resultCode, data);
		// 设置选择的城市
		if (resultCode == 40) {
			try {
				city = data.getStringExtra("city");
				cityid = data.getStringExtra("cityid");
				titlebar_left.setText(city);
				// The new cityid is saved, and paging is reset so the new city's shops replace the
				// old ones.
				PreferencesUtils.setStringPreferences("cityid", "cityid",
						cityid);
				pageindex = 1;
				commAdapter = null;
				list = null;
				// "当前城市" comes back without an id: it is looked up as on the first fix.
				if (cityid.equals("")) {
					new CityListTask().execute(new ArrayList<NameValuePair>());
				} else {
					getdata();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Loads every city, keeps the names and ids, and sets cityid from the entry whose name equals
	 * currentcity. If cityid is still empty after the loop, the title and cityid fall back to a
	 * fixed city name in the list. The id is then saved and getdata is called. An empty city list
	 * stops here without loading any shops.
	 */
	public class CityListTask extends AsyncTask<List<NameValuePair>, Void, CityList> {

		@Override
		protected void onPostExecute(CityList result) {
			super.onPostExecute(result);
			try {

				// Closes any pull-down or pull-up that is still running, whichever one started
				// this lookup.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						xxl_itmes = new String[result.getData().size()];
						cityids = new String[result.getData().size()];
						for (int i = 0; i < result.getData().size(); i++) {
							xxl_itmes[i] = result.getData().get(i)
									.getCity_name();
							cityids[i] = result.getData().get(i).getCity_id();
							if (currentcity.equals(result.getData().get(i)
									.getCity_name())) {
								cityid = result.getData().get(i).getCity_id();
							}
						}
						// The static cityid may already hold an id from earlier; in that case the
						// fallback is skipped and that id is kept.
						if (cityid.equals("")) {
							titlebar_left.setText("常州市");
							for (int i = 0; i < result.getData().size(); i++) {
								if (result.getData().get(i).getCity_name()
										.equals("常州市")) {
									cityid = result.getData().get(i)
											.getCity_id();
								}
							}
						}
						PreferencesUtils.setStringPreferences("cityid",
								"cityid", cityid);
						getdata();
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
			// Builds and shows a dialog only if the fragment has none yet.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected CityList doInBackground(List<NameValuePair>... params) {
			
			// Runs on a worker thread. A null result is left for onPostExecute, where its try
			// block handles it.
			CityList result = DataDispose.getDataList(getActivity(), BaseConstants.GetCityList,
					params[0], CityList.class);
			return result;
		}
	}

	/**
	 * On success with at least one ad, list1 is kept for the click handler, the gallery is bound
	 * and the indicator is sized to the number of ads. If there are no ads, list1 stays null, so
	 * the next pull-down asks for them again.
	 */
	public class GetAdListTask extends AsyncTask<List<NameValuePair>, Void, AdvertisementList> {

		@Override
		protected void onPostExecute(final AdvertisementList result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						list1 = result.getData();
						gallery.setAdapter(new CommonAdapter<AdvertisementList.AdvertisementInfo>(getActivity(),
								result.getData(), R.layout.advert_item) {
							@Override
							public void convert(ViewHolder helper,
									AdvertisementList.AdvertisementInfo item) {
								System.out.println("首页广告=====>>>"
										+ item.getPic());

								if (!item.getPic().equals("")) {
							         if(item.getPic().substring(0,4).equals("http")){
									imageLoader.displayImage(item.getPic(),
											(ImageView) helper.getView(R.id.iv_advert), options);
							         }else{
											imageLoader.displayImage(
													BaseConfig.imgurl
															+ item.getPic(),
													(ImageView) helper.getView(R.id.iv_advert),
													options);
							         }
								} else {
									imageLoader.displayImage(
											"",
											(ImageView) helper.getView(R.id.iv_advert),
											options);
								}

							}
						});
						view_page.setTotalPage(result.getData().size());
						view_page.setCurrentPage(1);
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

		}

		@Override
		protected AdvertisementList doInBackground(List<NameValuePair>... params) {
			AdvertisementList result = DataDispose.getDataList(getActivity(),
					BaseConstants.GetAdList, params[0], AdvertisementList.class);
			return result;
		}

	}

	/**
	 * Status "100" means the token was rejected, so a toast is shown and the user is sent to log
	 * in. Any other status other than "200" shows the server's message.
	 */
	public class GetShopTypeListTask extends AsyncTask<List<NameValuePair>, Void, GetShopTypeList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(GetShopTypeList result) {
			super.onPostExecute(result);
			// No reply (no network): the shop list's task shows the error.
			if (result == null) {
				return;
			}
			if (result.getStatus().equals("200")) {
				// The arrow is shown only when the tiles overflow the screen: four or more tiles
				// at a third of the width each.
				if (result.getData().size() > 3) {
					iv_hsv_arrow.setVisibility(View.VISIBLE);
				} else {
					iv_hsv_arrow.setVisibility(View.GONE);
				}
				setViewAdater(result.getData());
			} else if (result.getStatus().equals("100")) {
				ForumToast.show(getActivity().getString(R.string.token));
				// 弹出是否登录
				BaseConstants.gotologin(getActivity());
			} else{
				ForumToast.show(result.getMessage());
			}
		}

		@Override
		protected GetShopTypeList doInBackground(
				List<NameValuePair>... params1) {
			GetShopTypeList result = DataDispose.getDataList(getActivity(), BaseConstants.GetShopTypeList,
					params1[0], GetShopTypeList.class);
			return result;
		}
	}

	/**
	 * Every reply closes the dialog and any pull that is still running. A page that fails or comes
	 * back empty puts pageindex back. For example, with pages 1 and 2 shown, a pull-up asks for
	 * page 3, and an empty reply sets pageindex back to 2.
	 */
	public class GetRecommendShopListTask extends AsyncTask<List<NameValuePair>, Void, ShopList> {

		@Override
		protected void onPostExecute(ShopList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						// When list is null, the rows were reset by pull-down or a city change, or
						// nothing has loaded yet. An empty first page then clears the list by
						// removing the adapter.
						if (list != null) {
							if (pageindex > 1) pageindex--;
							ForumToast.show("无更多数据！");
						} else {
							mXlistView.setAdapter(null);
						}
					}
				} else if (result.getStatus().equals("100")) {
					if (pageindex > 1) pageindex--;
					ForumToast.show(getActivity().getString(R.string.token));
					// 弹出是否登录
					BaseConstants.gotologin(getActivity());
				}  else{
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
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected ShopList doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread; a null result leads to the catch in onPostExecute.
			ShopList result = DataDispose.getDataList(getActivity(), BaseConstants.GetRecommendShopList,
					params[0], ShopList.class);
			return result;
		}

	}
}

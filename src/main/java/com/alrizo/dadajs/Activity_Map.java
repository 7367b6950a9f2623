/*
 * Shows a Baidu map centred on the device's position and adds a marker for each nearby shop the
 * server returns. onCreate sets up the map and a LocationClient whose listener,
 * MyLocationListenner, moves the position dot on every fix. The first usable fix centres the map
 * and starts GetNearbyShopListTask with distance, lng and lat parameters. The task fetches a
 * NearbyShopList off the main thread, then adds markers, sends the user to login on status 100, or
 * shows the server message. onDestroy stops locating and nulls mMapView, which the listener checks
 * before handling any later fix.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.NearbyShopList;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Map extends BaseActivity implements View.OnClickListener{
	MapView mMapView;
	BaiduMap mBaiduMap;
	private LatLng currentPt;

	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Stays true until a fix of GPS, network or offline type arrives, so the map is centred and
	 * the shops requested once per activity.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	double latitude;
	double longitude;
	String local = "";

	RoutePlanSearch mSearch = null; // 搜索模块
	OverlayManager routeOverlay = null;
	
	/**
	 * One icon shared by every marker this activity adds.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_dian);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initView();

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom 16 is set here and again when the first fix centres the map.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationConfiguration config = new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL,true,null);
		mBaiduMap.setMyLocationConfigeration(config);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// A fix with address is requested every 5000 ms, in bd09ll coordinates to match the map;
		// the listener keeps receiving fixes until onDestroy stops the client.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
		option.setOpenGps(false);// 不打开GPS
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("达达周边");
		
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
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

	/**
	 * 在固定位置添加一个Marker点
	 */
	public void initOverlay() {
		// Places one draggable marker with the shared icon at a fixed coordinate, independent of
		// the device position.
		LatLng ll = new LatLng(31.821542,119.999773);

		MarkerOptions ooA = new MarkerOptions().position(ll).icon(bd)
				.zIndex(9).draggable(true);

		Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();

	}

	/**
	 * The client stops before mMapView is nulled, so any fix still delivered returns early in
	 * onReceiveLocation instead of touching a destroyed view.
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

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Every non-null fix, good or failed, moves the my-location dot; accuracy uses the
			// reported radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// A failed fix (no network or no right to locate) keeps isFirstLoc, so a later good
			// fix centres the map and asks for the shops.
			int type = location.getLocType();
			if (isFirstLoc && (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
					|| type == BDLocation.TypeOffLineLocation)) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				local = location.getAddrStr();
				isFirstLoc = false;

				// Centres the map on the fix at zoom 16.
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mapStatus = new MapStatus.Builder().target(ll)
						.zoom(16).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				

				List<NameValuePair> params = new ArrayList<NameValuePair>(); // 获取列表
				// Distance 5000 and the fix coordinates go to the server as strings; for example,
				// a fix at 31.82, 119.99 sends lat "31.82" and lng "119.99".
				params.add(new BasicNameValuePair("distance", "5000"));
				params.add(new BasicNameValuePair("lng", String.valueOf(longitude)));
				params.add(new BasicNameValuePair("lat", String.valueOf(latitude)));
				new GetNearbyShopListTask().execute(params);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * 获取 周边商铺
	 * 
	 */
	public class GetNearbyShopListTask extends
			AsyncTask<List<NameValuePair>, Void, NearbyShopList> {

		@Override
		protected void onPostExecute(NearbyShopList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// A null result or any exception while adding markers ends in the network-error
				// toast. Status 200 with no data adds nothing.
				if (result.getStatus().equals("200")) {
					if (result.getData() == null
							|| result.getData().size() == 0) {
		
					} else {
						// Latitude and longitude arrive as strings and are parsed for each shop.
						for (int i = 0; i < result.getData().size(); i++) {
							LatLng ll;
							try {
								ll = new LatLng(Double.valueOf(result.getData()
										.get(i).getLat()),Double.valueOf(result.getData()
										.get(i).getLng()));
							} catch (NumberFormatException e) {
								// A shop without a usable place gets no marker; the others still do.
								continue;
							}
							MarkerOptions ooA = new MarkerOptions().position(ll).icon(bd)
									.zIndex(9).draggable(true);
			
							Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
						}
						
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Map.this);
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

			// The progress dialog is created and shown only while pdialog is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Map.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected NearbyShopList doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread. params[0] is the list built in onReceiveLocation, and
			// DataDispose.getDataList is asked for a NearbyShopList.
			return DataDispose
					.getDataList(Activity_Map.this,
							BaseConstants.GetNearbyShopList, params[0],
							NearbyShopList.class);
		}
	};
}

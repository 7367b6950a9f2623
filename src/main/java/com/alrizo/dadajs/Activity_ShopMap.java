/*
 * Shows one shop on a Baidu map. onCreate sets up the title bar, whose left button finishes the
 * activity. It then reads the shop's position from the intent's "lat" and "lng" string extras,
 * adds a marker there and moves the map onto it.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 店铺位置：地图上标出店铺（extras "lat"、"lng"），并以它为中心。
 */
public class Activity_ShopMap extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_name.setText("店铺位置");
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extras must be present and hold decimal text: Double.valueOf throws on null or
		// unparsable input, so the screen fails before the map is touched.
		LatLng shop = new LatLng(Double.valueOf(getIntent().getStringExtra("lat")),
				Double.valueOf(getIntent().getStringExtra("lng")));
		BaiduMap map = ((MapView) findViewById(R.id.bmapView)).getMap();
		map.addOverlay(new MarkerOptions().position(shop).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dian)));
		// Centre and zoom go in one status update, so the map opens already on the shop at zoom
		// 16.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(shop).zoom(16).build()));
	}
}

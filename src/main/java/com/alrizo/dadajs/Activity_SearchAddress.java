/*
 * Lets the user pick a place by typing: each text change runs a Baidu POI search in the city
 * passed as the city extra, and the matches are listed by name and address. Picking a row returns
 * its name, latitude and longitude to the caller with result code 10 and closes the screen. Both
 * Baidu search objects are created in onCreate with this activity as their listener and destroyed
 * in onDestroy. The result callback fills the list field that the click handler reads, so a click
 * reads the same rows the adapter was built from.
 */
package com.alrizo.dadajs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.modle.AddresInfo;

import java.util.ArrayList;
import java.util.List;

public class Activity_SearchAddress extends BaseActivity implements OnClickListener,OnGetPoiSearchResultListener,
OnGetSuggestionResultListener{
	EditText et_searchaddress;
	ListView listview_searchaddress;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * When false, the next non-empty text change sends no search and sets the flag back to true.
	 */
	Boolean searchOnChange=true;
	CommonAdapter commAdapter;
	/**
	 * Rows from the latest successful result; each result replaces it rather than adding to it.
	 */
	List<AddresInfo> list;
	String city="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchaddress);
		// Keeps the keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		city=getIntent().getStringExtra("city");
		initView();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}
	
	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	private void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("搜索");
		titlebar_left.setOnClickListener(this);
		
		et_searchaddress=(EditText) findViewById(R.id.et_searchaddress);
		listview_searchaddress=(ListView) findViewById(R.id.listview_searchaddress);
		listview_searchaddress.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes the list built from the last result, which is the same list the
				// adapter shows. The coordinates go back as the strings stored in AddresInfo.
				intent.putExtra("address", list.get(position).getName());
				intent.putExtra("latitude", list.get(position).getLatitude());
				intent.putExtra("longitude", list.get(position).getLongitude());
				setResult(10, intent);//回传数据  
	            finish();
			}
		});
		et_searchaddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Clearing the text removes the adapter and hides the list. Any other change
				// searches the whole text, not only the changed part, starting at result page 0.
				if (text.length()<=0) {
					listview_searchaddress.setAdapter(null);
					listview_searchaddress.setVisibility(View.GONE);
				}else {
					if (searchOnChange) {
						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(city)
								.keyword(et_searchaddress.getText().toString())
								.pageNum(0));
					}else {
						searchOnChange=true;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left://返回
			finish(); 
			break;
		}
	}
	/**
	 * Required by the listener interfaces; both of these callbacks do nothing.
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A result that comes after the text was cleared is dropped: the list stays hidden.
		if (et_searchaddress.getText().length() <= 0) {
			return;
		}
		// A null result or no match only shows a toast; the previous rows stay on screen.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		} 
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			list=new ArrayList<AddresInfo>();
			// POIs without a location are skipped, so five POIs with one missing coordinate give
			// four rows.
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				//防止部分数据无坐标
				if (result.getAllPoi().get(i).location!=null) {
					AddresInfo addressInfo=new AddresInfo();
					addressInfo.setAddress(result.getAllPoi().get(i).address);
					addressInfo.setName(result.getAllPoi().get(i).name);
					addressInfo.setLatitude(String.valueOf(result.getAllPoi().get(i).location.latitude));
					addressInfo.setLongitude(String.valueOf(result.getAllPoi().get(i).location.longitude));
					list.add(addressInfo);
				}
			} 
			listview_searchaddress.setVisibility(View.VISIBLE);
			showList(list);
			return;
		}

		// An ambiguous keyword gets the same toast; any other error code is ignored.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
		}
	}
	private void showList(List<AddresInfo> result) {
		// A new adapter is built for every result rather than updating the old one.
		commAdapter = new CommonAdapter<AddresInfo>(this,result, R.layout.listview_address) {
			@Override
			public void convert(final ViewHolder helper,final AddresInfo item) {
				helper.setText(R.id.listview_address_name, item.getName());
				helper.setText(R.id.listview_address_addr, item.getAddress());
			}
		};
		listview_searchaddress.setAdapter(commAdapter);
	}
}

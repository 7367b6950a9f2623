/*
 * Lets a user book a technician's service: they pick an appointment slot from three days, choose
 * shop or home service and a home address, and the choices are passed on to an order confirmation
 * screen. onCreate reads the intent extras, then starts background tasks that fetch the
 * appointment slots, the saved address list and, for flash-sale items, how many have already been
 * bought. onClick handles the day tabs, the slot list, the province/city/district wheel popup and
 * the submit checks; addresses come back through onActivityResult. The province, city and district
 * tasks run as a chain, each filling its arrays and starting the next; the district result opens
 * the wheel popup. Fields such as service_start_time, service_type, addressInfo, district_id,
 * distance and have_buy are shared state that the submit button reads.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AddressList;
import com.belrimex.modle.AddressList.AddressListInfo;
import com.belrimex.modle.FlashSaleInfo;
import com.belrimex.modle.TechnicianAppointment;
import com.belrimex.modle.TechnicianAppointment.TechnicianAppointmentInfo.TechnicianAppointmentList;
import com.belrimex.modle.TechnicianDetail.TechnicianDetailInfo;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Order_Submit_js extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {
	/**
	 * Set to the most recently created screen in onCreate; nothing in this class clears it.
	 */
	public static Activity_Order_Submit_js instance = null;
	TextView tv_service_items;
	MyListView lv_time;
	ImageView img_today, img_tomorrow, img_acquired, img_shop_orderjs,
			img_home_orderjs;
	TextView tv_today, tv_tomorrow, tv_acquired;
	CommonAdapter commAdapter;
	LinearLayout ll_xiahua, ll_shopaddr_orderjs, ll_homeaddr_orderjs;
	/**
	 * Whether the slot list is expanded. While false, showList shows at most five rows. Toggled by
	 * the ll_xiahua row.
	 */
	boolean isxiala = false;
	/**
	 * The selected day tab, one of "today", "tomorrow" or "acquired". The expand toggle uses it to
	 * decide which day's list to redraw; any value other than the first two falls through to
	 * list3.
	 */
	String type = "today";
	/**
	 * The full time string of the chosen slot, set when a slot row is clicked. Empty means no slot
	 * is picked, and submit refuses to continue.
	 */
	String service_start_time = "";
	/**
	 * Either "home" or "shop". On submit it maps to service_place_type_id "2" or "1" and decides
	 * whether the technician's address or addressInfo is sent.
	 */
	String service_type = "home";
	/**
	 * Slot lists for the three days, taken from data entries 0, 1 and 2 of the appointment
	 * response; they stay null until that response arrives.
	 */
	List<TechnicianAppointmentList> list1, list2, list3;
	Button btn_submit_orderjs;
	TextView tv_choose_address, tv_store_address, et_home_address;

	String name, technician_id, product_id;
	TechnicianDetailInfo technicianDetailInfo;

	/**
	 * popupwindow holds the province/city/district wheels; popupwindow1 is the warning shown when
	 * the home address is too far away.
	 */
	private PopupWindow popupwindow;
	private PopupWindow popupwindow1;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	Button btn_selectcity;

	/**
	 * mProvinceDatas and ProvinceId are parallel arrays (the same index gives a name and its id),
	 * as are the city and district pairs below; onChanged relies on this.
	 */
	protected String[] mProvinceDatas;

	protected String[] ProvinceId, CityId, DistrictId;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	protected String[] mCityDatas;
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	protected String[] mDistrictDatas;
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * Names of the current wheel picks. They are concatenated into tv_choose_address when the
	 * select button is pressed, and the city name is passed to the address search.
	 */
	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = "";

	protected String mCurrentZipCode = "";

	/**
	 * Ids of the current wheel picks. district_id is also overwritten whenever an address is
	 * picked, and the last value written is sent to the confirmation screen.
	 */
	String city_id, district_id, province_id;
	String address = "";

	/**
	 * True until setUpData first runs. While true, the city and district tasks only fill their
	 * arrays and leave the wheels alone, because the wheels have not been inflated yet.
	 */
	boolean isfirst = true;

	TextView tv_address_ordersubmit_js;

	/**
	 * The home address used on submit. It comes from the default entry in the address list or from
	 * onActivityResult, and it stays null if neither has happened.
	 */
	AddressListInfo addressInfo;
	String price_now;

	/**
	 * Lat/Lng belong to the home address and Lat1/Lng1 to the technician. distance comes from
	 * BaseConstants.getDistance between them and is compared against 3000 on submit; it stays 0
	 * until an address with coordinates is set.
	 */
	double Lat, Lng, Lat1, Lng1, distance;
	
	/**
	 * Type "yes" marks a flash-sale item, with max_num and price taken from the intent. have_buy
	 * stays "0" unless GetFlashSaleInfoTask replaces it.
	 */
	String Type = "", max_num = "", price = "", have_buy = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_js);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// iniData must run before initView, because initView reads name, address and
		// technicianDetailInfo.
		instance = this;
		iniData();
		initView();
	}

	/**
	 * Reads the launch extras. The "type" extra must be present, since equals is called on it
	 * directly. The flash-sale lookup is started only when the item is a flash sale, max_num is
	 * not "0" and a token is stored.
	 */
	private void iniData() {
		name = getIntent().getStringExtra("name");
		technician_id = getIntent().getStringExtra("technician_id");
		product_id = getIntent().getStringExtra("product_id");
		address = getIntent().getStringExtra("address");
		price_now = getIntent().getStringExtra("price_now");
		technicianDetailInfo = (TechnicianDetailInfo) getIntent()
				.getSerializableExtra("technicianDetailInfo");
		Type = getIntent().getStringExtra("type");
		if (Type.equals("yes")) {
			max_num = getIntent().getStringExtra("max_num");
			price = getIntent().getStringExtra("price");
			// When max_num is "0", submit always uses the sale price, so have_buy is never needed
			// and the lookup is skipped.
			if(!max_num.equals("0")){
				if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("product_id", product_id));
					params.add(new BasicNameValuePair("token", PreferencesUtils
							.getStringPreferences("token", "token", null)));
					new GetFlashSaleInfoTask()
							.execute(new List[] { params });
				}
			}
		}
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("提交订单");
		titlebar_left.setOnClickListener(this);
		tv_service_items = (TextView) findViewById(R.id.tv_service_items);
		tv_service_items.setText(name);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_tomorrow = (TextView) findViewById(R.id.tv_tomorrow);
		tv_acquired = (TextView) findViewById(R.id.tv_acquired);
		img_today = (ImageView) findViewById(R.id.img_today);
		img_tomorrow = (ImageView) findViewById(R.id.img_tomorrow);
		img_acquired = (ImageView) findViewById(R.id.img_acquired);
		lv_time = (MyListView) findViewById(R.id.lv_time);
		ll_xiahua = (LinearLayout) findViewById(R.id.ll_xiahua);
		img_shop_orderjs = (ImageView) findViewById(R.id.img_shop_orderjs);
		img_home_orderjs = (ImageView) findViewById(R.id.img_home_orderjs);

		btn_submit_orderjs = (Button) findViewById(R.id.btn_submit_orderjs);

		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);

		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		tv_store_address.setText("店家地址：" + address);
		et_home_address = (TextView) findViewById(R.id.et_home_address);
		tv_address_ordersubmit_js = (TextView) findViewById(R.id.tv_address_ordersubmit_js);
		tv_address_ordersubmit_js.setOnClickListener(this);

		ll_shopaddr_orderjs = (LinearLayout) findViewById(R.id.ll_shopaddr_orderjs);
		ll_homeaddr_orderjs = (LinearLayout) findViewById(R.id.ll_homeaddr_orderjs);

		// Decides which place options appear and which is preselected. If is_home is "1", the home
		// row is shown and home is selected, and the shop row is shown as well when is_shop is
		// "1". If only is_shop is "1", shop is shown and selected. If neither is "1", both rows
		// are hidden and service_type keeps its "home" default.
		if (technicianDetailInfo.getIs_home().equals("1")) {
			ll_homeaddr_orderjs.setVisibility(View.VISIBLE);
			if (technicianDetailInfo.getIs_shop().equals("1")) {
				ll_shopaddr_orderjs.setVisibility(View.VISIBLE);
			} else {
				ll_shopaddr_orderjs.setVisibility(View.GONE);
			}
			service_type = "home";
			img_shop_orderjs.setBackgroundResource(R.drawable.tjdd_huise);
			img_home_orderjs.setBackgroundResource(R.drawable.tjdd_lvse);

		} else {
			ll_homeaddr_orderjs.setVisibility(View.GONE);
			if (technicianDetailInfo.getIs_shop().equals("1")) {
				ll_shopaddr_orderjs.setVisibility(View.VISIBLE);
				service_type = "shop";
				img_shop_orderjs.setBackgroundResource(R.drawable.tjdd_lvse);
				img_home_orderjs.setBackgroundResource(R.drawable.tjdd_huise);

			} else {
				ll_shopaddr_orderjs.setVisibility(View.GONE);
			}
		}

		tv_today.setOnClickListener(this);
		tv_tomorrow.setOnClickListener(this);
		tv_acquired.setOnClickListener(this);
		ll_xiahua.setOnClickListener(this);
		img_shop_orderjs.setOnClickListener(this);
		img_home_orderjs.setOnClickListener(this);
		btn_submit_orderjs.setOnClickListener(this);
		tv_choose_address.setOnClickListener(this);
		et_home_address.setOnClickListener(this);

		// Requests the slots for this technician and product, then getdata requests the address
		// list. Both tasks share pdialog: the first creates it and the first one to finish
		// dismisses it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("technician_id", technician_id));
		params.add(new BasicNameValuePair("product_id", product_id));

		new GetTechnicianAppointmentInfoTask().execute(new List[] { params });
		
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));

		new GetAddressListTask().execute(new List[] { params });
	}

	/**
	 * Clears the highlight on all three day tabs so that each tab case can then highlight only
	 * itself.
	 */
	private void resetDayTabs() {
		img_today.setVisibility(View.INVISIBLE);
		img_tomorrow.setVisibility(View.INVISIBLE);
		img_acquired.setVisibility(View.INVISIBLE);

		tv_today.setTextColor(Color.parseColor("#444444"));
		tv_tomorrow.setTextColor(Color.parseColor("#444444"));
		tv_acquired.setTextColor(Color.parseColor("#444444"));
	}

	/**
	 * A single Intent is created up front and reused by whichever case opens another screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Each day tab resets the highlights, marks itself, records the day in type and redraws
		// from that day's list; showList turns a null or empty list into an empty display while
		// collapsed.
		case R.id.tv_today:
			resetDayTabs();
			img_today.setVisibility(View.VISIBLE);
			tv_today.setTextColor(Color.parseColor("#98D3CD"));
			type = "today";
			showList(list1);
			break;
		case R.id.tv_tomorrow:
			resetDayTabs();
			img_tomorrow.setVisibility(View.VISIBLE);
			tv_tomorrow.setTextColor(Color.parseColor("#98D3CD"));
			type = "tomorrow";
			showList(list2);
			break;
		case R.id.tv_acquired:
			resetDayTabs();
			img_acquired.setVisibility(View.VISIBLE);
			tv_acquired.setTextColor(Color.parseColor("#98D3CD"));
			type = "acquired";
			showList(list3);
			break;

		// Flips the expanded flag, then redraws the current day's list. If that list is null or
		// empty, the flag still flips but nothing is redrawn. Example: a day with 8 slots shows 5
		// rows while collapsed; one click sets isxiala true and all 8 appear.
		case R.id.ll_xiahua:
			isxiala = !isxiala;
			if (type.equals("today")) {
				if (list1 == null || list1.size() == 0) {
					break;
				} else {
					showList(list1);
				}

			} else if (type.equals("tomorrow")) {
				if (list2 == null || list2.size() == 0) {
					break;
				} else {
					showList(list2);
				}

			} else {
				if (list3 == null || list3.size() == 0) {
					break;
				} else {
					showList(list3);
				}
			}
			break;

		case R.id.img_shop_orderjs:
			img_shop_orderjs.setBackgroundResource(R.drawable.tjdd_lvse);
			img_home_orderjs.setBackgroundResource(R.drawable.tjdd_huise);
			service_type = "shop";
			break;
		case R.id.img_home_orderjs:
			img_shop_orderjs.setBackgroundResource(R.drawable.tjdd_huise);
			img_home_orderjs.setBackgroundResource(R.drawable.tjdd_lvse);
			service_type = "home";
			break;
		// Starts the province, city and district request chain. The wheel popup appears only after
		// the district result arrives, not here.
		case R.id.tv_choose_address:

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			if (PreferencesUtils.getStringPreferences("token",
					"token", null) != null) {
				params1.add(new BasicNameValuePair("token", PreferencesUtils
						.getStringPreferences("token", "token", null)));
			}

			new ProvinceListTask().execute(new List[] { params1 });
			break;
		// Opens the address book in "select" mode. onActivityResult reacts to result code 11 from
		// it.
		case R.id.tv_address_ordersubmit_js:
			intent.setClass(this, Activity_Address.class);
			intent.putExtra("type", "select");
			startActivityForResult(intent, 11);
			break;
		// A region must be chosen first (non-empty tv_choose_address) because the search is scoped
		// by mCurrentCityName.
		case R.id.et_home_address:
			if (tv_choose_address.getText().length() == 0) {
				ForumToast.show("请选择省市区");
				break;
			}
			intent.setClass(this, Activity_SearchAddress.class);
			intent.putExtra("city", mCurrentCityName);
			startActivityForResult(intent, 10);
			break;
		// Submit checks run in order: a slot must be chosen, then for home service an address must
		// be shown, then the distance must not exceed 3000. The first check that fails stops with
		// a toast or the warning popup.
		case R.id.btn_submit_orderjs:
			if (service_start_time.equals("")) {
				ForumToast.show("请选择预约时间");
				break;
			}
			String service_place_type_id, pcd, addr;
			// Shop service sends the technician's own region and address; home service sends those
			// of addressInfo.
			if (service_type.equals("shop")) {
				service_place_type_id = "1";
				pcd = technicianDetailInfo.getProvince_name()
						+ technicianDetailInfo.getCity_name()
						+ technicianDetailInfo.getDistrict_name();
				addr = technicianDetailInfo.getAddress();

			} else {
				service_place_type_id = "2";
				if (tv_address_ordersubmit_js.getText().length() == 0) {
					ForumToast.show("请选择上门服务地址");
					break;
				}
				pcd = addressInfo.getProvince_name()
						+ addressInfo.getCity_name()
						+ addressInfo.getDistrict_name();
				addr = addressInfo.getStreet() + addressInfo.getAddress();

				// A distance over 3000 blocks submission. If the warning is already showing, this
				// press dismisses it; otherwise it builds and shows a new one.
				if (distance > 3000) {
					if (popupwindow1 != null && popupwindow1.isShowing()) {
						popupwindow1.dismiss();
					} else {
						initmPopupWindowView1();
						popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
					}
					break;
				}
			}
			intent.setClass(this, Activity_Confirm_Order.class);

			intent.putExtra("technician_id", technician_id);
			intent.putExtra("product_id", product_id);
			intent.putExtra("service_start_time", service_start_time);
			intent.putExtra("service_place_type_id", service_place_type_id);
			// Chooses the price. A non-flash item uses price_now. A flash item uses price when
			// max_num is "0" or when max_num is above have_buy, and otherwise price_now. Example:
			// max_num "2" and have_buy "1" gives price; have_buy "2" gives price_now, because 2 >
			// 2 is false.
			if(Type.equals("yes")){
				if(max_num.equals("0")){
					intent.putExtra("price_now", price);
				}else {
					if(Integer.valueOf(max_num)>Integer.valueOf(have_buy)){
						intent.putExtra("price_now", price);
					}else {
						intent.putExtra("price_now", price_now);
					}
				}
			}else {
				intent.putExtra("price_now", price_now);
			}
			intent.putExtra("name", name);
			intent.putExtra("pcd", pcd);
			intent.putExtra("address", addr);
			intent.putExtra("district_id", district_id);
			intent.putExtra("technicianDetailInfo", technicianDetailInfo);
			startActivity(intent);
			break;
			
		// Both buttons belong to the distance warning popup: one closes it so another address can
		// be chosen, the other finishes this screen.
		case R.id.btn_backchange:// 返回从新选择店家或地址
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			break;
		case R.id.btn_clean:
			finish();
			break;

		// Pressing select in the wheel popup commits the current names into tv_choose_address and
		// closes the popup.
		case R.id.btn_selectcity:
			tv_choose_address.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName);
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;

		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. The street found by the search (result code 10)
		// becomes an address in the picked province, city and district, handled as an address
		// book pick (11). The address and distance are then recomputed from addressInfo.
		if (resultCode == 10) {
			AddressListInfo found = new AddressList().new AddressListInfo();
			found.province_name = mCurrentProviceName;
			found.city_name = mCurrentCityName;
			found.district_name = mCurrentDistrictName;
			found.district_id = district_id;
			found.street = data.getStringExtra("address");
			found.address = "";
			found.lat = data.getStringExtra("latitude");
			found.lng = data.getStringExtra("longitude");
			et_home_address.setText(found.street);
			data.putExtra("addressInfo", found);
			resultCode = 11;
		}
		// If the coordinates fail to parse, the catch block only prints the exception. The address
		// text and district_id are already updated by then, while Lat, Lng and distance keep their
		// previous values.
		if (resultCode == 11) {
			try {
				addressInfo = (AddressListInfo) data
						.getSerializableExtra("addressInfo");
				tv_address_ordersubmit_js.setText(addressInfo
						.getProvince_name()
						+ addressInfo.getCity_name()
						+ addressInfo.getDistrict_name()
						+ addressInfo.getStreet() + addressInfo.getAddress());

				district_id = addressInfo.getDistrict_id();
				Lat = Double.valueOf(addressInfo.getLat());
				Lng = Double.valueOf(addressInfo.getLng());
				LatLng start = new LatLng(Lat, Lng);

				// The technician's coordinates are parsed again on every pick, and the end point
				// is rebuilt directly from the getters rather than from Lat1/Lng1.
				Lng1 = Double.valueOf(technicianDetailInfo.getLng());
				Lat1 = Double.valueOf(technicianDetailInfo.getLat());
				LatLng end = new LatLng(Double.valueOf(technicianDetailInfo
						.getLat()), Double.valueOf(technicianDetailInfo
						.getLng()));
				distance = BaseConstants.getDistance(start, end);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a new adapter on every call. When expanded, the given list is used as is; when
	 * collapsed, a null or empty list becomes an empty one, and otherwise the first min(size, 5)
	 * items are copied. Example: 3 items show 3 rows and 9 items show 5.
	 */
	private void showList(List<TechnicianAppointmentList> result) {
		List<TechnicianAppointmentList> list = new ArrayList<TechnicianAppointmentList>();
		if (isxiala) {
			list = result;
		} else if (result == null || result.size() == 0) {
			list = new ArrayList<TechnicianAppointmentList>();
		} else {
			// 未展开时最多显示5条
			int num;
			if (result.size() > 5) {
				num = 5;
			} else {
				num = result.size();
			}
			for (int i = 0; i < num; i++) {
				list.add(result.get(i));
			}
		}
		commAdapter = new CommonAdapter<TechnicianAppointmentList>(this, list,
				R.layout.item_technicianappointment) {

			@Override
			public void convert(ViewHolder helper,
					final TechnicianAppointmentList item) {
				// Shows characters 11 to 15 of the slot time. A time string shorter than 16
				// characters would throw here.
				helper.setText(R.id.tv_time_appointment, item.getTime()
						.substring(11, 16));
				// Only slots whose is_ok is "1" get a clickable row; any other value shows the
				// unavailable label instead.
				if (item.getIs_ok().equals("1")) {
					helper.getView(R.id.ll_appointment).setVisibility(
							View.VISIBLE);
					helper.getView(R.id.tv_no_appointment).setVisibility(
							View.GONE);
					helper.getView(R.id.ll_appointment).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Stores the full time and rebinds the rows so the check mark
									// moves to this slot. All three days share service_start_time,
									// so switching tabs keeps the pick.
									service_start_time = item.getTime();
									notifyDataSetChanged();
								}
							});
					// The check mark is shown only on the row whose full time string equals the
					// stored choice.
					if (item.getTime().equals(service_start_time)) {
						helper.getView(R.id.iv_appointment).setBackgroundResource(
								R.drawable.tjdd_gou);
					} else {
						helper.getView(R.id.iv_appointment).setBackgroundResource(
								R.drawable.tjdd_kongkuang);
					}
				} else {
					helper.getView(R.id.ll_appointment)
							.setVisibility(View.GONE);
					helper.getView(R.id.tv_no_appointment).setVisibility(
							View.VISIBLE);
				}
			}
		};
		lv_time.setAdapter(commAdapter);
	}

	/**
	 * Builds a new wheel popup on each call. The wheels report to onChanged and the select button
	 * goes to onClick. The popup is filled by setUpData and shown at the bottom, anchored to
	 * tv_choose_address.
	 */
	private void initmPopupWindowView() {
		View customView = getLayoutInflater().inflate(
				R.layout.select_province_city, null, false);
		popupwindow = new PopupWindow(customView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_trans)); // 设置背景透明，外面半透明，注意必须要设置背景的
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popupwindow.setOutsideTouchable(true);

		mViewProvince = (WheelView) customView.findViewById(R.id.id_province);
		mViewCity = (WheelView) customView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) customView.findViewById(R.id.id_district);
		btn_selectcity = (Button) customView.findViewById(R.id.btn_selectcity);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		btn_selectcity.setOnClickListener(this);
		// setUpData needs mProvinceDatas, mCityDatas and mDistrictDatas to be filled already,
		// which is why only the district task, the last in the chain, calls this method.
		setUpData();
		popupwindow.showAtLocation(tv_choose_address, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows seven rows per wheel and moves each wheel to index 0. Clearing isfirst lets later city
	 * and district results refresh the wheels directly.
	 */
	private void setUpData() {
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		mViewProvince.setCurrentItem(0);

		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mCityDatas));
		mViewCity.setCurrentItem(0);

		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mDistrictDatas));
		mViewDistrict.setCurrentItem(0);

		isfirst = false;

	}

	/**
	 * A province change looks up its name and id at the same index, then requests cities; that
	 * result resets the city wheel and requests districts. A city change requests districts only.
	 * A district change only records the name and id.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			mCurrentProviceName = mProvinceDatas[newValue];
			province_id = ProvinceId[newValue];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (PreferencesUtils.getStringPreferences("token",
					"token", null) != null) {
				params.add(new BasicNameValuePair("token", PreferencesUtils
						.getStringPreferences("token", "token", null)));
			}
			params.add(new BasicNameValuePair("province_id", province_id));
			new CityListTask().execute(new List[] { params });

		} else if (wheel == mViewCity) {
			mCurrentCityName = mCityDatas[newValue];
			city_id = CityId[newValue];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (PreferencesUtils.getStringPreferences("token",
					"token", null) != null) {
				params.add(new BasicNameValuePair("token", PreferencesUtils
						.getStringPreferences("token", "token", null)));
			}
			params.add(new BasicNameValuePair("city_id", city_id));
			new DistrictListTask().execute(new List[] { params });

		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatas[newValue];
			district_id = DistrictId[newValue];
		}

	}

	// 距离过远时的提示弹出框
	protected void initmPopupWindowView1() {

		// Builds the full-screen warning but does not show it; the submit case does that. A touch
		// anywhere dismisses it and sets the field to null so the next submit builds a fresh one.
		// onTouch returns false, so the buttons still receive their clicks.
		View customView = getLayoutInflater().inflate(
				R.layout.balertdialog1, null, false);
		popupwindow1 = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		customView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupwindow1 && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					popupwindow1 = null;
				}
				return false;
			}

		});
		Button btn_backchange = (Button) customView.findViewById(R.id.btn_backchange);
		Button btn_clean = (Button) customView.findViewById(R.id.btn_clean);

		btn_backchange.setOnClickListener(this);
		btn_clean.setOnClickListener(this);
	}

	/**
	 * Runs the address request in the background. On the main thread it dismisses pdialog, and on
	 * status "200" scans every entry, taking any whose is_set is "1" as the home address and
	 * computing its distance; if several match, the last one wins. Status "100" is silent, other
	 * statuses toast the message, and any exception shows a network error toast.
	 */
	public class GetAddressListTask extends AsyncTask<List<NameValuePair>, Void, AddressList> {

		@Override
		protected void onPostExecute(AddressList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					if(result.getData().size()!=0){
						for(int i=0;i<result.getData().size();i++){
							if(result.getData().get(i).getIs_set().equals("1")){
								addressInfo = result.getData().get(i);
								tv_address_ordersubmit_js.setText(addressInfo.getProvince_name()
										+ addressInfo.getCity_name()
										+ addressInfo.getDistrict_name()
										+ addressInfo.getStreet() + addressInfo.getAddress());

								district_id = addressInfo.getDistrict_id();
								Lat = Double.valueOf(addressInfo.getLat());
								Lng = Double.valueOf(addressInfo.getLng());
								LatLng start = new LatLng(Lat, Lng);

								Lng1 = Double.valueOf(technicianDetailInfo.getLng());
								Lat1 = Double.valueOf(technicianDetailInfo.getLat());
								LatLng end = new LatLng(Double.valueOf(technicianDetailInfo
										.getLat()), Double.valueOf(technicianDetailInfo
										.getLng()));
								distance = BaseConstants.getDistance(start, end);
							}
						}
					}

				} else if (!result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only when none exists, so when onCreate starts two tasks the
			// second reuses the first one's dialog.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Order_Submit_js.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected AddressList doInBackground(List<NameValuePair>... params) {

			AddressList result = DataDispose.getDataList(
					Activity_Order_Submit_js.this, BaseConstants.GetAddressList,
					params[0], AddressList.class);
			return result;
		}

	}

	// 技师可预约时间
	public class GetTechnicianAppointmentInfoTask extends
			AsyncTask<List<NameValuePair>, Void, TechnicianAppointment> {

		/**
		 * A non-empty data array must hold at least three days (indexes 0, 1 and 2); fewer would
		 * throw and end in the network toast. Characters 5 to 9 of each date label the tabs.
		 * Status "100" sends the user to login. Only today's list is drawn at first, collapsed to
		 * five rows.
		 */
		@Override
		protected void onPostExecute(TechnicianAppointment result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {

						String today = result.getData().get(0).getDate()
								.substring(5, 10);
						String tomorrow = result.getData().get(1).getDate()
								.substring(5, 10);
						String acquired = result.getData().get(2).getDate()
								.substring(5, 10);
						tv_today.setText("今天（" + today + "）");
						tv_tomorrow.setText("明天（" + tomorrow + "）");
						tv_acquired.setText("后天（" + acquired + "）");
						list1 = result.getData().get(0).getList();
						list2 = result.getData().get(1).getList();
						list3 = result.getData().get(2).getList();

						if (result.getData().get(0).getList().size() != 0) {

							showList(result.getData().get(0).getList());
						}

					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Order_Submit_js.this);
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

			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Order_Submit_js.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected TechnicianAppointment doInBackground(
				List<NameValuePair>... params) {

			TechnicianAppointment result = DataDispose.getDataList(
					Activity_Order_Submit_js.this, BaseConstants.GetTechnicianAppointmentInfo,
					params[0], TechnicianAppointment.class);
			return result;
		}

	}

	// 省列表
	public class ProvinceListTask extends
			AsyncTask<List<NameValuePair>, Void, String> {

		/**
		 * Parses the raw JSON text. On status "200" with data, it fills the province arrays,
		 * preselects the first province and starts CityListTask. With an empty array nothing
		 * happens and no popup opens.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				if (jsonElement != null) {
					JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
					if (jsonObject != null) {
						String rescode = JsonMethed.getJsonString(jsonObject
								.get("status"));
						String msg = JsonMethed.getJsonString(jsonObject
								.get("message"));
						if (rescode.equals("200")) {

							JsonArray jsonarray = JsonMethed.getJsonArray(jsonObject
									.get("data"));
							if (jsonarray.size() != 0) {
								JsonObject jsonObject1;
								mProvinceDatas = new String[jsonarray.size()];
								ProvinceId = new String[jsonarray.size()];
								for (int i = 0; i < jsonarray.size(); i++) {
									jsonObject1 = JsonMethed
											.getJsonObject(jsonarray.get(i));
									mProvinceDatas[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("province_name"));
									ProvinceId[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("province_id"));
								}

								mCurrentProviceName = mProvinceDatas[0];
								province_id = ProvinceId[0];
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								if (PreferencesUtils.getStringPreferences(
										"token", "token", null) != null) {
									params.add(new BasicNameValuePair("token",
											PreferencesUtils
													.getStringPreferences(
															"token", "token",
															null)));
								}
								params.add(new BasicNameValuePair(
										"province_id", province_id));
								new CityListTask().execute(new List[] { params });
							}
						} else {
							ForumToast.show(msg);

						}
					}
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
		protected String doInBackground(List<NameValuePair>... params) {

			String result = DataDispose.getDataList1(
					Activity_Order_Submit_js.this, BaseConstants.GetProvinceList, params[0]);
			return result;
		}

	}

	// 城市列表
	public class CityListTask extends
			AsyncTask<List<NameValuePair>, Void, String> {

		/**
		 * Fills the city arrays. Once the wheels exist, it resets the city wheel to the new list,
		 * then preselects the first city and starts DistrictListTask, so a province change always
		 * cascades down to districts.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				if (jsonElement != null) {
					JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
					if (jsonObject != null) {
						String rescode = JsonMethed.getJsonString(jsonObject
								.get("status"));
						String msg = JsonMethed.getJsonString(jsonObject
								.get("message"));
						if (rescode.equals("200")) {

							JsonArray jsonarray = JsonMethed.getJsonArray(jsonObject
									.get("data"));
							if (jsonarray.size() != 0) {
								JsonObject jsonObject1;
								mCityDatas = new String[jsonarray.size()];
								CityId = new String[jsonarray.size()];
								for (int i = 0; i < jsonarray.size(); i++) {
									jsonObject1 = JsonMethed
											.getJsonObject(jsonarray.get(i));
									mCityDatas[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("city_name"));
									CityId[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("city_id"));
								}

								if (!isfirst) {
									mViewCity
											.setViewAdapter(new ArrayWheelAdapter<String>(
													Activity_Order_Submit_js.this,
													mCityDatas));
									mViewCity.setCurrentItem(0);
								}

								mCurrentCityName = mCityDatas[0];
								city_id = CityId[0];

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								if (PreferencesUtils.getStringPreferences(
										"token", "token", null) != null) {
									params.add(new BasicNameValuePair("token",
											PreferencesUtils
													.getStringPreferences(
															"token", "token",
															null)));
								}
								params.add(new BasicNameValuePair("city_id",
										city_id));
								new DistrictListTask().execute(new List[] { params });
							}
						} else {
							ForumToast.show(msg);
						}
					}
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
		protected String doInBackground(List<NameValuePair>... params) {

			String result = DataDispose.getDataList1(
					Activity_Order_Submit_js.this, BaseConstants.GetCityListByProvince, params[0]);
			return result;
		}

	}

	// 地区列表
	public class DistrictListTask extends
			AsyncTask<List<NameValuePair>, Void, String> {

		/**
		 * Fills the district arrays and preselects the first district, which also replaces any
		 * district_id set earlier by an address pick. This is the end of the chain.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				if (jsonElement != null) {
					JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
					if (jsonObject != null) {
						String rescode = JsonMethed.getJsonString(jsonObject
								.get("status"));
						String msg = JsonMethed.getJsonString(jsonObject
								.get("message"));
						if (rescode.equals("200")) {

							JsonArray jsonarray = JsonMethed.getJsonArray(jsonObject
									.get("data"));
							if (jsonarray.size() != 0) {
								JsonObject jsonObject1;
								mDistrictDatas = new String[jsonarray.size()];
								DistrictId = new String[jsonarray.size()];
								for (int i = 0; i < jsonarray.size(); i++) {
									jsonObject1 = JsonMethed
											.getJsonObject(jsonarray.get(i));
									mDistrictDatas[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("district_name"));
									DistrictId[i] = JsonMethed
											.getJsonString(jsonObject1
													.get("district_id"));
								}

								if (!isfirst) {
									mViewDistrict
											.setViewAdapter(new ArrayWheelAdapter<String>(
													Activity_Order_Submit_js.this,
													mDistrictDatas));
									mViewDistrict.setCurrentItem(0);
								}

								mCurrentDistrictName = mDistrictDatas[0];
								district_id = DistrictId[0];

								// The popup is created only when it is missing or hidden. When the
								// user is scrolling an open popup, the wheel refresh above is
								// enough.
								if (popupwindow == null) {
									initmPopupWindowView();
								} else {
									if (!popupwindow.isShowing()) {
										initmPopupWindowView();
									}
								}

							}
						} else {
							ForumToast.show(msg);
						}
					}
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
		protected String doInBackground(List<NameValuePair>... params) {

			String result = DataDispose.getDataList1(
					Activity_Order_Submit_js.this, BaseConstants.GetDistrictListByCity, params[0]);
			return result;
		}

	}

	// 秒杀商品的详情
	public class GetFlashSaleInfoTask extends
			AsyncTask<List<NameValuePair>, Void, FlashSaleInfo> {

		/**
		 * On status "200", have_buy is replaced with the server's count for the submit price
		 * check. On failure it stays "0", so any max_num above zero gives the sale price.
		 */
		@Override
		protected void onPostExecute(FlashSaleInfo result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					have_buy = result.getData().getHave_buy();					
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
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Order_Submit_js.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected FlashSaleInfo doInBackground(List<NameValuePair>... params) {

			FlashSaleInfo result = DataDispose.getDataList(
					Activity_Order_Submit_js.this, BaseConstants.GetFlashSaleInfo,
					params[0], FlashSaleInfo.class);
			return result;
		}

	}
}

/*
 * Shows an order-confirmation screen for one product: the user sets quantity, service mode,
 * address, voucher and coupon, then posts the order and opens the payment screen. onCreate reads
 * the product, shop and limited-time sale extras. initView then fills the form, computes the
 * starting total and starts GetAddressListTask to load the default address. Quantity clicks
 * recompute the unit price through getmoney and then the total, and every change to the total or
 * to a chosen voucher or coupon goes through getSJFK, which sets the payable amount sjfk.
 * Submitting checks the address distance for home service, then AddOrderByProductTask sends sjfk
 * with the selected IDs and passes the returned order ID to Activity_Payment.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AddressList;
import com.belrimex.modle.GetVouCouList;
import com.belrimex.modle.ProductDetail;
import com.belrimex.modle.ShopDetail;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Order_submit extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Coordinates of the chosen address (Lat, Lng) and of the shop (Lat1, Lng1), filled only when
	 * a home-service order is submitted.
	 */
	double Lat, Lat1, Lng, Lng1;
	/**
	 * Result of BaseConstants.getDistance for the two points; above 3000 the submission is held
	 * back with a popup.
	 */
	double distance;
	Button btn_submit;
	TextView tv_productname_ordersubmit, tv_price_ordersubmit,
			tv_num_ordersubmit, tv_totalprice_ordersubmit;
	TextView tv_productservice_ordersubmit, tv_dyq_ordersubmit,
			tv_yhq_ordersubmit, tv_sfje_ordersubmit, btn_smfw, btn_ddkw;
	ImageView img_jian_ordersubmit, img_jia_ordersubmit, pw_service_xian;
	PopupWindow pw_action;
	/**
	 * Quantity ordered; starts at 1 and the minus button never takes it below 1.
	 */
	int num = 1;
	LinearLayout ll_address_ordersubmit;
	TextView tv_address_ordersubmit;
	/**
	 * Sent with the order: "2" for home service, which needs an address, "1" for the in-store
	 * option.
	 */
	String service_place_type_id = "";
	/**
	 * Order total before discounts, in the same hundredths units as the prices; every displayed
	 * amount is such a value divided by 100.
	 */
	double totle = 0;
	/**
	 * Unit price last set by getmoney.
	 */
	double money = 0;
	String order_id = "";
	private PopupWindow popupwindow1;
	ProductDetail.ProductDetailInfo productDetailInfo;
	ShopDetail.ShopInfo shopInfo;
	/**
	 * Intent extra; the value "yes" turns on the limited-time price rules in getmoney and onClick.
	 */
	String type = "";
	// 判断是否限时抢购商品
	String max_num = "";
	/**
	 * Limited-time price string, parsed with Double.valueOf each time it is used.
	 */
	String price = "";
	/**
	 * Units still available at the limited-time price, read only when max_num is not "0"; while it
	 * is 0 the total is simply num times money.
	 */
	int salenum = 0;
	/**
	 * salenum minus num, computed in getmoney; a negative value means the quantity exceeds the
	 * sale allowance.
	 */
	int synum = 0;
	/**
	 * Address used for home service, set from the default address in GetAddressListTask or from
	 * the address picker result; its coordinates are read on submit.
	 */
	AddressList.AddressListInfo addressInfo;
	String district_id = "";
	GetVouCouList.GetVouCouListInfo.VoucherUseList voucherUseList;
	GetVouCouList.GetVouCouListInfo.CouponUseList couponUseList;
	String voucher_use_id = "";// 抵用券使用ID
	String coupon_use_id = "";// 优惠券使用ID
	/**
	 * Discount amounts and thresholds stay 0 until a picker returns a selection, so with nothing
	 * chosen getSJFK leaves sjfk equal to totle.
	 */
	double voucher_money = 0;// 抵用券金额
	double voucher_money1 = 0;// 抵用券使用条件
	double coupon_money = 0;// 优惠券金额
	double coupon_money1 = 0;// 优惠券使用条件
	double sjfk = 0;// 实际付款

	/**
	 * Reads the intent extras before initView, because initView and getmoney depend on
	 * productDetailInfo, type, max_num and price; the limited-time extras are read only when type
	 * is "yes", and salenum only when max_num is not "0".
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_submit);
		productDetailInfo = (ProductDetail.ProductDetailInfo) getIntent()
				.getSerializableExtra("productDetailInfo");
		type = getIntent().getStringExtra("type");
		shopInfo = (ShopDetail.ShopInfo) getIntent().getSerializableExtra("shopInfo");
		if (type.equals("yes")) {
			max_num = getIntent().getStringExtra("max_num");
			price = getIntent().getStringExtra("price");
			if (!max_num.equals("0")) {
				salenum = getIntent().getIntExtra("salenum", 0);
			}
		}
		initView();
	}

	/**
	 * Binds views, chooses the first service mode from getIs_home, computes the first total for
	 * num = 1, and starts the address request last.
	 */
	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("提交订单");
		titlebar_left.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit_ordersubmit);
		tv_productname_ordersubmit = (TextView) findViewById(R.id.tv_productname_ordersubmit);
		tv_price_ordersubmit = (TextView) findViewById(R.id.tv_price_ordersubmit);
		tv_num_ordersubmit = (TextView) findViewById(R.id.tv_num_ordersubmit);
		tv_num_ordersubmit.setText(String.valueOf(num));
		tv_totalprice_ordersubmit = (TextView) findViewById(R.id.tv_totalprice_ordersubmit);
		img_jian_ordersubmit = (ImageView) findViewById(R.id.img_jian_ordersubmit);
		img_jia_ordersubmit = (ImageView) findViewById(R.id.img_jia_ordersubmit);
		tv_productservice_ordersubmit = (TextView) findViewById(R.id.tv_productservice_ordersubmit);
		tv_dyq_ordersubmit = (TextView) findViewById(R.id.tv_dyq_ordersubmit);
		tv_yhq_ordersubmit = (TextView) findViewById(R.id.tv_yhq_ordersubmit);
		tv_sfje_ordersubmit = (TextView) findViewById(R.id.tv_sfje_ordersubmit);
		tv_address_ordersubmit = (TextView) findViewById(R.id.tv_address_ordersubmit);
		ll_address_ordersubmit = (LinearLayout) findViewById(R.id.ll_address_ordersubmit);
		tv_address_ordersubmit.setOnClickListener(this);
		tv_dyq_ordersubmit.setOnClickListener(this);
		tv_yhq_ordersubmit.setOnClickListener(this);
		// A product whose getIs_home is "1" starts in home-service mode with the address row
		// shown; otherwise the in-store mode hides the row.
		if (productDetailInfo.getIs_home().equals("1")) {
			tv_productservice_ordersubmit.setText("上门服务");
			service_place_type_id = "2";
			ll_address_ordersubmit.setVisibility(View.VISIBLE);
		} else {
			tv_productservice_ordersubmit.setText("到店卡位");
			service_place_type_id = "1";
			ll_address_ordersubmit.setVisibility(View.GONE);
		}
		tv_productname_ordersubmit.setText(productDetailInfo.getName());
		// getmoney must run before the total is computed because it sets money; with no discount
		// chosen yet, sjfk starts equal to totle.
		getmoney();
		totle = num * money;
		sjfk = totle;
		// Amounts are shown divided by 100, e.g. totle 1800 appears as 18.0元.
		tv_totalprice_ordersubmit.setText(totle / 100 + "元");
		tv_sfje_ordersubmit.setText(sjfk / 100 + "元");
		tv_productservice_ordersubmit.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		img_jian_ordersubmit.setOnClickListener(this);
		img_jia_ordersubmit.setOnClickListener(this);
		getdata();
	}

	/**
	 * Sends the token from BaseConstants to load the user's addresses; GetAddressListTask picks
	 * the default one.
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetAddressListTask().execute(params);
	}

	/**
	 * Sets money to the limited-time price or to getPrice_now. With type "yes" and max_num "0" the
	 * sale price applies; otherwise it applies while synum = salenum - num is not negative. For
	 * example, salenum 2 and num 3 give synum -1, so money becomes the current price.
	 */
	protected void getmoney() {
		if (type.equals("yes")) {
			if (max_num.equals("0")) {
				money = Double.valueOf(price);
				tv_price_ordersubmit.setText(money / 100 + "元");
			} else {
				synum = salenum - num;
				if (synum >= 0) {
					money = Double.valueOf(price);
					tv_price_ordersubmit
							.setText(money / 100 + "元");
				} else {
					money = Double.valueOf(productDetailInfo.getPrice_now());
					tv_price_ordersubmit
							.setText(money / 100 + "元");
				}
			}
		} else {
			money = Double.valueOf(productDetailInfo.getPrice_now());
			tv_price_ordersubmit.setText(money / 100 + "元");
		}
	}

	// 优惠券之后的实际付款
	protected void getSJFK() {
		// A discount is kept only when totle reaches its threshold; one that fails has its ID,
		// amount and threshold cleared and its label reset. Both thresholds are compared with
		// totle, not with the voucher-reduced amount. Example: totle 1800, voucher 300 with
		// threshold 1000 and coupon 200 with threshold 2000 give sjfk 1500, and the coupon is
		// dropped.
		sjfk = 0;
		if (totle >= voucher_money1) {
			sjfk = totle - voucher_money;
			if (totle >= coupon_money1) {
				sjfk = sjfk - coupon_money;
				tv_sfje_ordersubmit.setText(sjfk / 100 + "元");
			} else {
				tv_sfje_ordersubmit.setText(sjfk / 100 + "元");
				coupon_use_id = "";
				coupon_money = 0;
				coupon_money1 = 0;
				tv_yhq_ordersubmit.setText("使用优惠券");
			}
		} else {
			voucher_use_id = "";
			voucher_money = 0;
			voucher_money1 = 0;
			tv_dyq_ordersubmit.setText("使用抵用券");
			if (totle >= coupon_money1) {
				sjfk = totle - coupon_money;
				tv_sfje_ordersubmit.setText(sjfk / 100 + "元");
			} else {
				sjfk = totle;
				tv_sfje_ordersubmit.setText(sjfk / 100 + "元");
				coupon_use_id = "";
				coupon_money = 0;
				coupon_money1 = 0;
				tv_yhq_ordersubmit.setText("使用优惠券");
			}
		}
	}

	/**
	 * Builds a dropdown under the service label that offers only the modes the product allows
	 * (getIs_home or getIs_shop equal to "1"); the divider is hidden when either option is hidden.
	 * Picking an option closes the popup and switches service_place_type_id and the address row.
	 */
	protected void showMenuPopWin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pw_service, null);
		btn_smfw = (TextView) layout.findViewById(R.id.btn_smfw);
		btn_ddkw = (TextView) layout.findViewById(R.id.btn_ddkw);
		pw_service_xian = (ImageView) layout.findViewById(R.id.pw_service_xian);
		if (productDetailInfo.getIs_home().equals("1")) {
			btn_smfw.setVisibility(View.VISIBLE);
		} else {
			btn_smfw.setVisibility(View.GONE);
			pw_service_xian.setVisibility(View.GONE);
		}
		if (productDetailInfo.getIs_shop().equals("1")) {
			btn_ddkw.setVisibility(View.VISIBLE);
		} else {
			btn_ddkw.setVisibility(View.GONE);
			pw_service_xian.setVisibility(View.GONE);
		}
		btn_smfw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWin();
				tv_productservice_ordersubmit.setText("上门服务");
				service_place_type_id = "2";
				ll_address_ordersubmit.setVisibility(View.VISIBLE);
			}
		});
		btn_ddkw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWin();
				tv_productservice_ordersubmit.setText("到店卡位");
				service_place_type_id = "1";
				ll_address_ordersubmit.setVisibility(View.GONE);
			}
		});

		// Focusable and outside-touchable, so a tap outside the dropdown closes it.
		pw_action = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_action.setAnimationStyle(R.style.AnimationActivity);
		pw_action.setTouchable(true);
		pw_action.setFocusable(true);
		pw_action.setOutsideTouchable(true);
		Resources resources = getResources();
		Drawable win_bg = resources.getDrawable(R.drawable.topbar_bg_normal);
		pw_action.setBackgroundDrawable(win_bg);
		pw_action.showAsDropDown(tv_productservice_ordersubmit);
	}

	/**
	 * Does nothing when the popup was never created or is already closed.
	 */
	protected void dismissPopWin() {
		if (pw_action != null && pw_action.isShowing())
			pw_action.dismiss();
	}

	/**
	 * One handler for the title bar, the form controls and the distance popup's buttons; the
	 * Intent is used only by the cases that open another screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_productservice_ordersubmit:
			showMenuPopWin();
			break;
		case R.id.img_jian_ordersubmit:
			// Minus is ignored at num 1. In limited-time mode, once num passes salenum, the first
			// salenum units cost price and the rest cost getPrice_now: salenum 2, price 500,
			// getPrice_now 800 and num 3 give 2*500 + 1*800 = 1800.
			if (num > 1) {
				num = num - 1;
				tv_num_ordersubmit.setText(String.valueOf(num));
				if (type.equals("yes")) {
					getmoney();
					if (salenum == 0) {
						totle = num * money;
					} else {
						if (num > salenum) {
							totle = salenum * Double.valueOf(price)
									+ (num - salenum)
									* Double.valueOf(productDetailInfo
											.getPrice_now());
						} else {
							totle = num * money;
						}
					}
				} else {
					totle = num * money;
				}
				tv_totalprice_ordersubmit.setText(totle / 100 + "元");
				// getSJFK runs after every total change, so discounts whose threshold is no longer
				// met are dropped.
				getSJFK();
			}
			break;
		case R.id.img_jia_ordersubmit:
			// Plus has no upper bound here; it uses the same split pricing as the minus case.
			num = num + 1;
			tv_num_ordersubmit.setText(String.valueOf(num));
			if (type.equals("yes")) {
				getmoney();
				if (salenum == 0) {
					totle = num * money;
				} else {
					if (num > salenum) {
						totle = salenum * Double.valueOf(price)
								+ (num - salenum)
								* Double.valueOf(productDetailInfo
										.getPrice_now());
					} else {
						totle = num * money;
					}
				}
			} else {
				totle = num * money;
			}
			tv_totalprice_ordersubmit.setText(totle / 100 + "元");
			getSJFK();
			break;
		case R.id.tv_dyq_ordersubmit:
			// The voucher and coupon pickers receive the current totle and selected ID and answer
			// through onActivityResult with result codes 12 and 13; the address picker answers
			// with 11.
			intent.setClass(this, Activity_DYQ.class);
			intent.putExtra("type", "order");
			intent.putExtra("shop_id", productDetailInfo.getO_shop_id());
			intent.putExtra("voucher_use_id", voucher_use_id);
			intent.putExtra("money", totle);
			startActivityForResult(intent, 12);
			break;
		case R.id.tv_yhq_ordersubmit:
			intent.setClass(this, Activity_YHQ.class);
			intent.putExtra("shop_id", productDetailInfo.getO_shop_id());
			intent.putExtra("coupon_use_id", coupon_use_id);
			intent.putExtra("money", totle);
			startActivityForResult(intent, 13);
			break;
		case R.id.tv_address_ordersubmit:
			intent.setClass(this, Activity_Address.class);
			intent.putExtra("type", "select");
			startActivityForResult(intent, 11);
			break;
		case R.id.btn_submit_ordersubmit:
			// Home service needs an address; an empty address text blocks submission with a toast.
			if (service_place_type_id.equals("2")) {
				if (tv_address_ordersubmit.getText().length() == 0) {
					ForumToast.show("请选择上门服务地址");
				} else {
					// 检查地址
					Lat = Double.valueOf(addressInfo.getLat());// 获取纬度
					Lng = Double.valueOf(addressInfo.getLng());// 获取经度
					// The user and shop coordinates are strings parsed with Double.valueOf before
					// the distance is measured.
					com.baidu.mapapi.model.LatLng userLatLng = new com.baidu.mapapi.model.LatLng(
							Lat, Lng);
					Lng1 = Double.valueOf(shopInfo.getLng());// 获取经度
					Lat1 = Double.valueOf(shopInfo.getLat());// 获取纬度
					LatLng ll = new com.baidu.mapapi.model.LatLng(Double
							.valueOf(shopInfo.getLat()), Double.valueOf(shopInfo.getLng()));
					distance = BaseConstants.getDistance(userLatLng, ll);
					System.out.println("===测试distance==>>>" + distance);
					// Beyond 3000 the order is not sent. A full-screen popup offers
					// btn_backchange, which closes it, and btn_clean, which leaves the screen;
					// tapping submit while it is showing closes it.
					if (distance > 3000) {
						if (popupwindow1 != null && popupwindow1.isShowing()) {
							popupwindow1.dismiss();
						} else {
							initmPopupWindowView1();
							// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
							popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
						}
					} else {
						new AddOrderByProductTask().execute();
					}
				}
			} else {
				// In-store orders skip the address and distance checks.
				new AddOrderByProductTask().execute();
			}
			break;
		case R.id.btn_backchange:
			if (popupwindow1 != null && popupwindow1.isShowing()) {
				popupwindow1.dismiss();
			}
			break;
		case R.id.btn_clean:
			finish();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	/**
	 * Posts the order in the background. On status "200" it opens Activity_Payment with the
	 * returned order_id and sjfk divided by 100, then closes this screen. Status "100" sends the
	 * user to login, and any other status shows the server message.
	 */
	public class AddOrderByProductTask extends
			AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result)
				throws JsonParseException {
			pdialog.dismiss();
			com.google.gson.JsonElement jsonElement = JsonMethed
					.getJsonElement(result);
			if (jsonElement == null)// 没有数据返回
			{
				ForumToast.show("提交失败");
			} else {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				// If the reply is not a JSON object, order_id keeps its previous value and the
				// payment screen still opens.
				if (resultObject != null) {
					String rescode = JsonMethed
							.getJsonString(resultObject.get("status"));
					String msg = JsonMethed
							.getJsonString(resultObject.get("message"));
					if (!rescode.equals("200")) {
						if (rescode.equals("100")) {
							ForumToast
									.show(getString(R.string.token));
							BaseConstants.gotologin(Activity_Order_submit.this);
							return;
						}
						ForumToast.show(msg);
						return;
					}
					JsonObject jsonObject = JsonMethed
							.getJsonObject(resultObject.get("data"));
					order_id = JsonMethed.getJsonString(jsonObject.get("order_id"));
				}
				Intent intent = new Intent();
				intent.setClass(Activity_Order_submit.this,
						Activity_Payment.class);
				intent.putExtra("type", "order");
				intent.putExtra("order_id", order_id);
				intent.putExtra("name", tv_productname_ordersubmit.getText().toString());
				intent.putExtra("totlemoney", sjfk / 100);
				startActivity(intent);
				finish();
			}
		}

		/**
		 * Always replaces the shared pdialog with a new cancelable dialog, which onPostExecute
		 * dismisses.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Order_submit.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The token here comes from stored preferences, while getdata uses
			// BaseConstants.getToken; it stays empty when none is stored.
			String token = "";
			if (PreferencesUtils.getStringPreferences(
					"token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences(
						"token", "token", null);
			}
			// The payable amount is sent as an int, dropping any fraction: sjfk 1500.0 becomes
			// "1500".
			int price_total = (int) sjfk;
			// In-store orders send an empty district and address; home-service orders send
			// district_id and the address text shown on screen.
			if (service_place_type_id.equals("1")) {
				return DataDispose.AddOrderByProduct(token,
						productDetailInfo.getId(),
						String.valueOf(num),
						String.valueOf(price_total), service_place_type_id, "", "",
						voucher_use_id, coupon_use_id);
			} else {
				return DataDispose.AddOrderByProduct(token,
						productDetailInfo.getId(),
						String.valueOf(num),
						String.valueOf(price_total), service_place_type_id,
						district_id, tv_address_ordersubmit
								.getText().toString(), voucher_use_id,
						coupon_use_id);
			}
		}
	}

	/**
	 * Builds the full-screen distance warning. Any touch on its root view closes it and sets
	 * popupwindow1 to null, so the next out-of-range submit builds a new one; its two buttons go
	 * to this activity's onClick.
	 */
	protected void initmPopupWindowView1() {
		// 获取自定义布局文件的视图
		View customView1 = getLayoutInflater().inflate(R.layout.balertdialog1,
				null, false);
		// 创建PopupWindow实例
		popupwindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		customView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					popupwindow1 = null;
				}
				return false;
			}
		});
		Button btn_backchange = (Button) customView1.findViewById(R.id.btn_backchange);
		Button btn_clean = (Button) customView1.findViewById(R.id.btn_clean);
		btn_backchange.setOnClickListener(this);
		btn_clean.setOnClickListener(this);
	}

	/**
	 * Branches on resultCode, which the pickers set to 11 for an address, 12 for a voucher and 13
	 * for a coupon. A voucher or coupon result stores its ID, amount and threshold and reruns
	 * getSJFK; any exception, such as an unparsable number, is printed and the earlier values
	 * stay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == 11) {
				addressInfo = (AddressList.AddressListInfo) data
						.getSerializableExtra("addressInfo");
				district_id = addressInfo.getDistrict_id();
				tv_address_ordersubmit.setText(addressInfo.getProvince_name()+ addressInfo.getCity_name()
						+ addressInfo.getDistrict_name()
						+ addressInfo.getStreet()
						+ addressInfo.getAddress());
			} else if (resultCode == 12) {
				voucherUseList = (GetVouCouList.GetVouCouListInfo.VoucherUseList) data
						.getSerializableExtra("voucherUseList");
				voucher_use_id = voucherUseList.getVoucher_use_id();
				voucher_money = Double.valueOf(voucherUseList.getPrice());
				voucher_money1 = Double.valueOf(voucherUseList
						.getMinimum_consumption());
				tv_dyq_ordersubmit.setText(voucher_money / 100 + "元");
				getSJFK();
			} else if (resultCode == 13) {
				couponUseList = (GetVouCouList.GetVouCouListInfo.CouponUseList) data
						.getSerializableExtra("couponUseList");
				coupon_use_id = couponUseList.getCoupon_use_id();
				coupon_money = Double.valueOf(couponUseList.getPrice());
				coupon_money1 = Double.valueOf(couponUseList
						.getMinimum_consumption());
				tv_yhq_ordersubmit.setText(coupon_money / 100 + "元");
				getSJFK();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the user's addresses and, on status "200", fills the address field from the entry
	 * whose getIs_set is "1". If several match, the last one wins; if none match, the field stays
	 * empty. Status "100" sends the user to login, and any exception, including a null result,
	 * shows a network error toast.
	 */
	public class GetAddressListTask extends
			AsyncTask<List<NameValuePair>, Void, AddressList> {

		@Override
		protected void onPostExecute(AddressList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						for (int i = 0; i < result.getData().size(); i++) {
							if (result.getData().get(i).getIs_set()
									.equals("1")) {
								addressInfo = result.getData().get(i);
								district_id = addressInfo.getDistrict_id();
								tv_address_ordersubmit.setText(addressInfo.getProvince_name()
										+ addressInfo.getCity_name()
										+ addressInfo.getDistrict_name()
										+ addressInfo.getStreet()
										+ addressInfo.getAddress());
							}
						}
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Order_submit.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		/**
		 * Shows a dialog only when pdialog has not been created yet; onPostExecute dismisses
		 * whatever pdialog holds.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Order_submit.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		/**
		 * params[0] is the token list built in getdata; DataDispose.getDataList parses the reply
		 * into AddressList.
		 */
		@Override
		protected AddressList doInBackground(List<NameValuePair>... params) {
			AddressList result = null;
			result = DataDispose.getDataList(Activity_Order_submit.this, BaseConstants.GetAddressList,
					params[0], AddressList.class);
			return result;
		}
	}
}

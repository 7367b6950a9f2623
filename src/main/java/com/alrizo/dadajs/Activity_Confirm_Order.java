/*
 * Confirms a booking with one technician before payment. iniData copies the order details and the
 * serialized technician record from the launching intent, and initView, which needs them, fills in
 * the summary, the technician card and the prices. Prices are held as doubles in hundredths of a
 * yuan and shown divided by 100; choosing a voucher through Activity_DYQ recomputes the payable
 * amount sjfk. The pay button runs AddOrderByTechnicianTask, which sends the order and on success
 * opens Activity_Payment with the new order id, closing both this screen and the
 * Activity_Order_Submit_js instance.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.GetVouCouList;
import com.belrimex.modle.TechnicianDetail;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class Activity_Confirm_Order extends BaseActivity implements View.OnClickListener {
	Button btn_gotopay;
	TextView tv_service_name,tv_estimated_time,tv_service_address,tv_service_detailed_address,tv_subtotal,tv_total_price;
	TextView tv_dyq_ordersubmit_js;
	ImageView img_technician;
	TechnicianDetail.TechnicianDetailInfo technicianDetailInfo;
	TextView tv_hm,tv_sex,tv_info,tv_smfw,tv_ddkw,tv_shopname;
	String service_place_type_id = "",pcd = "",address = "",name = "",district_id = "",service_start_time = "";
	/**
	 * money is the list price and sjfk the amount to pay after any voucher, both in hundredths of
	 * a yuan.
	 */
	double money = 0,sjfk = 0;
	String technician_id,product_id,price_now,order_id = "",voucher_use_id = "";
	/**
	 * voucher_money is the voucher's value and voucher_money1 its minimum spend; both stay 0 until
	 * a voucher is chosen.
	 */
	double voucher_money = 0,voucher_money1 = 0;
	GetVouCouList.GetVouCouListInfo.VoucherUseList voucherUseList;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_confirm_order);
		// Must run before initView, which parses price_now and reads technicianDetailInfo.
		iniData();
		initView();
	}
	private void iniData() {
		name = getIntent().getStringExtra("name");
		technician_id = getIntent().getStringExtra("technician_id");
		product_id = getIntent().getStringExtra("product_id");
		service_place_type_id = getIntent().getStringExtra("service_place_type_id");
		price_now = getIntent().getStringExtra("price_now");
		pcd = getIntent().getStringExtra("pcd");
		address = getIntent().getStringExtra("address");
		district_id = getIntent().getStringExtra("district_id");
		service_start_time = getIntent().getStringExtra("service_start_time");
		technicianDetailInfo = (TechnicianDetail.TechnicianDetailInfo)getIntent().getSerializableExtra("technicianDetailInfo");
	}
	
	private void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("确认订单");
		
		titlebar_left.setOnClickListener(this);
		
		tv_service_name = (TextView)findViewById(R.id.tv_service_name);
		tv_estimated_time = (TextView)findViewById(R.id.tv_estimated_time);
		tv_service_address = (TextView)findViewById(R.id.tv_service_address);
		tv_service_detailed_address = (TextView)findViewById(R.id.tv_service_detailed_address);
		tv_subtotal = (TextView)findViewById(R.id.tv_subtotal);
		tv_total_price = (TextView)findViewById(R.id.tv_total_price);
		tv_dyq_ordersubmit_js = (TextView)findViewById(R.id.tv_dyq_ordersubmit_js);
		tv_dyq_ordersubmit_js.setOnClickListener(this);
		
		img_technician = (ImageView)findViewById(R.id.img_technician_confirmorder);
		tv_hm = (TextView)findViewById(R.id.tv_hm);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_smfw = (TextView)findViewById(R.id.tv_smfw);
		tv_ddkw = (TextView)findViewById(R.id.tv_ddkw);
		tv_shopname = (TextView)findViewById(R.id.tv_shopname);
		btn_gotopay = (Button)findViewById(R.id.btn_gotopay_confirmorder);
		btn_gotopay.setOnClickListener(this);
		
		tv_service_name.setText(name);
		tv_estimated_time.setText(service_start_time);
		tv_service_address.setText(pcd);
		tv_service_detailed_address.setText(address);
		// A price_now of "12800" becomes 12800.0 and shows as "128.0元"; sjfk starts equal to it
		// until a voucher applies.
		money = Double.valueOf(price_now);
		tv_subtotal.setText(money/100 + "元");
		sjfk = money;
		tv_total_price.setText(sjfk/100 + "元");
		
		if(!technicianDetailInfo.getPic_logo().equals("")){
			// Logos starting with "http" are loaded as full URLs; anything else is prefixed with
			// BaseConfig.imgurl. An empty logo leaves the image view untouched.
			if(technicianDetailInfo.getPic_logo().substring(0, 4).equals("http")){
				imageLoader.displayImage(technicianDetailInfo.getPic_logo(), img_technician, options1);
			}else{
				imageLoader.displayImage(BaseConfig.imgurl + technicianDetailInfo.getPic_logo(), img_technician, options1);
			}
		}
		tv_hm.setText(technicianDetailInfo.getId() + "号");
		tv_sex.setText(technicianDetailInfo.getSex_name());
		tv_info.setText(technicianDetailInfo.getTitle());
		tv_shopname.setText(technicianDetailInfo.getShop_name());
		// A flag of "1" shows tv_ddkw here and tv_smfw for is_home below; any other value hides
		// the label.
		if(technicianDetailInfo.getIs_shop().equals("1")){
			tv_ddkw.setVisibility(View.VISIBLE);
		}else{
			tv_ddkw.setVisibility(View.GONE);
		}
		if(technicianDetailInfo.getIs_home().equals("1")){
			tv_smfw.setVisibility(View.VISIBLE);
		}else{
			tv_smfw.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_gotopay_confirmorder:
			new AddOrderByTechnicianTask().execute();
			break;
		case R.id.tv_dyq_ordersubmit_js:
			intent.setClass(this, Activity_DYQ.class);
			intent.putExtra("type", "order");
			intent.putExtra("shop_id", "");
			// Passes the list price and the voucher already chosen; the voucher screen answers
			// with result code 12.
			intent.putExtra("money", money);
			intent.putExtra("voucher_use_id", voucher_use_id);
			startActivityForResult(intent,12);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the result code 12 set by the voucher screen, not the request code.
		if (resultCode == 12) {
			try {
				voucherUseList = (GetVouCouList.GetVouCouListInfo.VoucherUseList)data.getSerializableExtra("voucherUseList");
				voucher_use_id = voucherUseList.getVoucher_use_id();
				voucher_money = Double.valueOf(voucherUseList.getPrice());
				voucher_money1 = Double.valueOf(voucherUseList.getMinimum_consumption());
				// Shows the voucher's value, e.g. 2000 as "20.0元".
				tv_dyq_ordersubmit_js.setText(voucher_money/100 + "元");
				getSJFK();
			} catch (Exception e) {
				// A failure here is only logged; fields assigned before the failure keep their new
				// values.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Applies the voucher only when the list price reaches its minimum spend. With money 12800, a
	 * voucher of 2000 and a minimum of 10000, sjfk is 10800 and shows "108.0元"; with a minimum of
	 * 15000, sjfk stays 12800.
	 */
	protected void getSJFK() {
		sjfk = 0;
		if(money >= voucher_money1){
			sjfk = money - voucher_money;
			tv_total_price.setText(sjfk/100 + "元");
		}else{
			sjfk = money;
			tv_total_price.setText(sjfk/100 + "元");
		}
	}
	
	public class AddOrderByTechnicianTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// A response that can't be parsed is reported as a failed submission and nothing else
			// happens.
			if (jsonElement == null) {
				ForumToast.show("提交失败");
			} else {
				JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject.get("status"));
					String msg = JsonMethed.getJsonString(resultObject.get("message"));
					// Status "200" reads order_id from data; "100" shows the token message and
					// opens login; any other status shows the server message. Only "200" goes on
					// to the payment screen.
					if (rescode.equals("200")) {
						JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
						order_id = JsonMethed.getJsonString(jsonObject.get("order_id"));
					}else if(rescode.equals("100")){
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_Confirm_Order.this);
						return;
					} else {
						ForumToast.show(msg);
						return;
					}
				}
				// Also reached when the response is not a JSON object, in which case order_id
				// keeps its previous value.
				Intent intent = new Intent();
				intent.setClass(Activity_Confirm_Order.this,Activity_Payment.class);
				intent.putExtra("type", "order");
				intent.putExtra("order_id", order_id);
				intent.putExtra("name", name);
				// Passed in yuan as a double, e.g. 10800 becomes 108.0.
				intent.putExtra("totlemoney", sjfk/100);
				startActivity(intent);
				finish();
				// Reaches the submit screen through its static instance, so both order screens
				// close once payment opens.
				Activity_Order_Submit_js.instance.finish();
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for every submission; onPostExecute dismisses it.
			pdialog = new ProgressDialog(Activity_Confirm_Order.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			String token = "";
			// A missing token is sent as an empty string.
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token", null);
			}
			// The amount sent is sjfk truncated to a whole number, e.g. 10800.0 becomes "10800".
			int price_total = (int) sjfk;
			// pcd and address are joined with no separator into one address argument.
			String result = DataDispose.AddOrderByTechnician(token, product_id, "1",
					price_total+"", service_place_type_id, district_id,
					pcd + address, service_start_time, technician_id,voucher_use_id,"");
			return result;
		}
	
	}
}

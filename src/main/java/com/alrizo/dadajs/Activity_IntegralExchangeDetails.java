/*
 * Shows one points-redeemable item, fetched by the "integral_goods_id" extra, and lets the user
 * redeem it for a chosen delivery address. onCreate must find the views in setView before getData
 * starts the detail fetch and before setListener attaches the shared click listener, which handles
 * each button by view id. The address comes back from Activity_Address through onActivityResult
 * into the address field. The confirm button in the popup then sends it, with the token and item
 * id, through ExchangeGoodsTask. A server status of "100" in either task shows the token message
 * and opens login.
 */
package com.alrizo.dadajs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AddressList;
import com.belrimex.modle.IntegralGoodsDetail;
import com.belrimex.modle.IntegralGoodsList;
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

/**
 * @description 积分兑换详情界面
 */
public class Activity_IntegralExchangeDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchangedetails);
		setView();
		getData();
		setListener();
	}

	String integral_goods_id = "";
	/**
	 * Request code for the address picker, matched again in onActivityResult.
	 */
	private final static int CHOOSEADDRESS=11;
	private void getData() {
		// Kept in a field so ExchangeGoodsTask can send the same id when the user redeems.
		integral_goods_id = getIntent().getStringExtra("integral_goods_id");
		Log.d("Activity_IntegralExchangeDetails","integral_goods_id-->"+integral_goods_id);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (PreferencesUtils.getStringPreferences("token", "token", null) != null)
			params.add(new BasicNameValuePair("token",
					PreferencesUtils.getStringPreferences("token", "token",
							null)));
		params.add(new BasicNameValuePair("integral_goods_id", integral_goods_id));
		new GetJFDetailTask().execute(params);
	}

	/**
	 * titlebar_name：标题名称<br>
	 * titlebar_left:标题左上角按钮<br>
	 * iv_exchangedetials_logo: 商品图片<br>
	 * btn_exchange_exchange:兑换<br>
	 * tv_details_servicename: 商品名称<br>
	 * tv_exchangedetails_jifen: 积分<br>
	 * tv_exchange_duihuanshuoming: 兑换说明<br>
	 * tv_exchange_name: 兑换人<br>
	 * tv_exchange_phone: 兑换人电话<br>
	 * 
	 * tv_exchange_address: 兑换地点 店铺名称<br>
	 * tv_exchange_shophours: 营业时间<br>
	 * tv_exchange_gettype: 获取方式类型<br>
	 * tv_exchange_chooseaddress: 收货地址
	 */
	ImageView iv_exchangedetials_logo;
	Button btn_exchange_exchange;
	TextView  tv_details_servicename, tv_exchangedetails_jifen,
			tv_exchange_duihuanshuoming, tv_exchange_name,
			tv_exchange_phone, tv_exchange_address, tv_exchange_shophours,
			tv_exchange_gettype, tv_exchange_chooseaddress;
	
	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("兑换详情");

		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);

		iv_exchangedetials_logo = (ImageView) findViewById(R.id.iv_exchangedetials_logo);
		btn_exchange_exchange = (Button) findViewById(R.id.btn_exchange_exchange);
		
		tv_details_servicename = (TextView) findViewById(R.id.tv_details_servicename);
		tv_exchangedetails_jifen = (TextView) findViewById(R.id.tv_exchangedetails_jifen);
		tv_exchange_duihuanshuoming = (TextView) findViewById(R.id.tv_exchange_duihuanshuoming);
		tv_exchange_name = (TextView) findViewById(R.id.tv_exchange_name);
		tv_exchange_phone = (TextView) findViewById(R.id.tv_exchange_phone);
		tv_exchange_address = (TextView) findViewById(R.id.tv_exchange_address);
		tv_exchange_shophours = (TextView) findViewById(R.id.tv_exchange_shophours);
		tv_exchange_gettype = (TextView) findViewById(R.id.tv_exchange_gettype);
		tv_exchange_chooseaddress = (TextView) findViewById(R.id.tv_exchange_chooseaddress);
		
	}

	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
		tv_exchange_chooseaddress.setOnClickListener(onClickListener);
		btn_exchange_exchange.setOnClickListener(onClickListener);
	}
	
	/**
	 * 展示数据
	 * 
	 * @param data
	 */
	public void setDetailView(IntegralGoodsList.IntegralGoodsInfo data) {
		
		// An empty picture address is passed to the loader as an empty string; any other address
		// is loaded with the shared options.
		if (data.getPicThwartwise().equals("")) {
			imageLoader.displayImage("", iv_exchangedetials_logo, options);
		} else
			imageLoader.displayImage(data.getPicThwartwise(),
					iv_exchangedetials_logo, options);
		tv_details_servicename.setText(data.getName());
		tv_exchangedetails_jifen.setText(data.getCost());
		tv_exchange_duihuanshuoming.setText(data.getExplain());
	}
	
	/**
	 * One listener serves the title button, the address row, the exchange button and both popup
	 * buttons, which initmPopupWindowView1 wires to it as well.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.tv_exchange_chooseaddress:
				Intent intent = new Intent();
				intent.setClass(Activity_IntegralExchangeDetails.this, Activity_Address.class);
				intent.putExtra("type", "select");
				startActivityForResult(intent, CHOOSEADDRESS);
				break;
			case R.id.btn_exchange_exchange:
				// The exchange button toggles: a showing popup is dismissed, otherwise a new popup
				// is built and shown at the bottom with a 20 pixel x offset.
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
				} else {
					initmPopupWindowView1();
					popupwindow1.showAtLocation(v, Gravity.BOTTOM, 20, 0);
				}
				break;
			case R.id.btn_backchange:
				// This button lives inside the popup built by initmPopupWindowView1.
				popupwindow1.dismiss();
				break;
			case R.id.btn_clean:
				// address stays empty until the picker returns one, so redemption waits for a
				// chosen address. The popup stays open here and is dismissed when
				// ExchangeGoodsTask reports back.
				if(address.equals("")){
					ForumToast.show("请选择地址");
				}else{
				new ExchangeGoodsTask().execute();
				}
				break;
			default:
				break;
			}
		}
	};
	AddressList.AddressListInfo addressInfo;
	/**
	 * popwindows弹出对话框
	 */
	private PopupWindow popupwindow1;
	
	protected void initmPopupWindowView1() {
		// 获取自定义布局文件balertdialog1的视图
		View customView = getLayoutInflater().inflate(
				R.layout.balertdialog1, null, false);
		// 创建PopupWindow实例,LayoutParams.MATCH_PARENT分别是宽度和高度
		popupwindow1 = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					popupwindow1 = null;
				}
				return false;
			}
		});
		TextView tv_message = (TextView) customView
				.findViewById(R.id.tv_message);
		tv_message.setText("您确定兑换该商品吗？");
		Button btn_backchange = (Button) customView.findViewById(R.id.btn_backchange);
		btn_backchange.setText("取消");
		Button btn_clean = (Button) customView.findViewById(R.id.btn_clean);
		btn_clean.setText("确定");
		btn_backchange.setOnClickListener(onClickListener);
		btn_clean.setOnClickListener(onClickListener);
	}
	
	String address="";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null Intent are checked, not resultCode. The five
		// address parts are joined without separators into address, which the confirm button later
		// sends.
		if(requestCode==CHOOSEADDRESS&&data!=null){
			addressInfo=(AddressList.AddressListInfo) data.getSerializableExtra("addressInfo");
			address=addressInfo.getProvince_name()+addressInfo.getCity_name()+addressInfo.getDistrict_name()+addressInfo.getStreet()+addressInfo.getAddress();
			tv_exchange_chooseaddress.setText(address);
		}
		
	}
	
	/**
	 * 积分商品详情异步加载数据
	 * 
	 */
	public class GetJFDetailTask extends
			AsyncTask<List<NameValuePair>, Void, IntegralGoodsDetail> {

		@Override
		// 后台处理部分
		protected IntegralGoodsDetail doInBackground(List<NameValuePair>... params) {
			IntegralGoodsDetail result = DataDispose
					.getDataList(Activity_IntegralExchangeDetails.this, BaseConstants.GetIntegralGoodsItem,
							params[0], IntegralGoodsDetail.class);
			return result;
		}

		// 这里的result就是上面doInBackgroud执行后的返回值
		@Override
		protected void onPostExecute(IntegralGoodsDetail result) {
			super.onPostExecute(result);
			// 在这里返回结果并对返回的结果进行相应的操作
			try {
				// Status "200" fills the views, "100" shows the token message and opens login, and
				// any other status shows the server message.
				if (result.getStatus().equals("200")) {
					setDetailView(result.getData());
				} else if(result.getStatus().equals("100")){
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_IntegralExchangeDetails.this);
				}else{
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

	}
	
	/**
	 * 兑换商品异步加载数据
	 * 
	 */
	public class ExchangeGoodsTask extends AsyncTask<Void, Void, String> {

		@Override
		// 后台处理部分
		protected String doInBackground(Void... params) {
			// An empty token is sent when none is stored.
			String token="";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null)
			token= PreferencesUtils.getStringPreferences("token", "token",
							null);
			// Returns the raw response text; parsing happens on the UI thread in onPostExecute.
			String result = DataDispose.BuyJFGoods(token, integral_goods_id,address);
			return result;
		}

		// 这里的result就是上面doInBackgroud执行后的返回值，所以这里是string类型
		@Override
		protected void onPostExecute(String result) throws JsonParseException {

			// 获取返回数据
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// Unparsable text returns before the popup is dismissed, so the confirmation stays
			// open.
			if (jsonElement == null) {
				ForumToast.show("获取失败");
				return;
			}
			JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
			// If the element is not an object, nothing is shown and the popup stays open.
			if (resultObject != null) {

				String rescode = JsonMethed.getJsonString(resultObject
						.get("status"));
				String msg = JsonMethed.getJsonString(resultObject
						.get("message"));
				// 对话框可能已被触摸关闭并置空
				if (popupwindow1 != null) {
					popupwindow1.dismiss();
				}
				// Status 200 and any unlisted status both show the server message; only 100 leaves
				// the screen for login.
				if (rescode.equals("200")) {
					ForumToast.show(msg);
				}else if(rescode.equals("100")){
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_IntegralExchangeDetails.this);
				} else {
					ForumToast.show(msg);
				}
			}
			return;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

	}
	
}

/*
 * Takes payment for an order or a balance recharge on one screen, by account balance, Alipay,
 * WeChat Pay or UnionPay, and the code stored in paytype decides which path the confirm button
 * starts. The intent extra type switches every path between recharge and purchase, choosing
 * callback URLs, server endpoints and what success does. Network calls run in AsyncTask subclasses
 * or a worker thread and report back on the main thread. A successful purchase broadcasts "pay"
 * and opens the results screen, a successful recharge closes the wallet screen, and both then
 * finish this activity. The IpaynowPlugin route needs prePayMessage to fill preSign before the
 * pre-sign string is built and sent to the server for signing.
 */
package com.alrizo.dadajs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.dadajs.pay.PayResult;
import com.belrimex.dadajs.pay.PaySignUtils;
import com.belrimex.dadajs.pay.PayUtils;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.UnifiedOrder;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Payment extends BaseActivity implements View.OnClickListener{

	TextView  tv_product_payment,tv_totalprice_payment,tv_comfirmpaymoney_payment;
	Button btn_confirm_payment;
	ImageView bank,zhifubao,wx,yl;
	/**
	 * Amount in yuan from the launching intent; it is shown as text and converted to whole cents
	 * in money.
	 */
	double totlemoney=0.00;
	/**
	 * needcheckmsg holds the pre-sign string joined with the server signature, as handed to
	 * IpaynowPlugin.
	 */
	String order_id = "",needcheckmsg;
	/**
	 * Only the selector taps in onClick change it, so pressing confirm without choosing a method
	 * takes the balance path.
	 */
	String paytype = "00";	//00：余额支付，11：银联支付，12：支付宝支付，13：微信支付
	/**
	 * Values of msg.what that mHandler switches on; SDK_PAY_FLAG messages carry the raw Alipay
	 * result string.
	 */
	private static final int SDK_PAY_FLAG = 100;
	private static final int SDK_UNIONPAY_FLAG = 200;
	private static final String GETORDERMESSAGE_URL=BaseConfig.imgurl +"/dds/api/web/index.php/v1/paynow/get-signature";
	/**
	 * The recharge variant NOTIFY_URL1 or the purchase variant NOTIFY_URL is picked in
	 * prePayMessage according to type.
	 */
	private static final String NOTIFY_URL =BaseConfig.imgurl +"/dds/api/web/index.php/v1/paynow/callback";
	private static final String NOTIFY_URL1 =BaseConfig.imgurl +"/dds/api/web/index.php/v1/paynow/recharge-callback";
	/**
	 * Static so that GetSignatureTask and the dialogs in goToPay can reach the activity and
	 * spinner; act is set in onCreate.
	 */
	private static Activity act = null;
	private static ProgressDialog progressDialog = null;
	/**
	 * GetSignatureTask appends the server signature to this exact string, so it must not change
	 * between the request and the response.
	 */
	private static String preSignStr=null;
	/**
	 * Filled in three places: the order number in onClick, most fields in prePayMessage and the
	 * channel type in goToPay.
	 */
	private PreSignMessageUtil preSign = new PreSignMessageUtil();	
	private static final int RequestCode_UnionPay =10;
	private final String mMode="00";	//00正式环境，01测试环境
	/**
	 * Total in cents, computed once in initView and sent to UnionPay and iPaynow.
	 */
	int money=0;
	String name;
	private static final String wxpayurl=BaseConfig.imgurl +"/dds/api/web/index.php/v1/wxpay/callback";
	private static final String wxpayurl1=BaseConfig.imgurl +"/dds/api/web/index.php/v1/wxpay/recharge-callback";
	/**
	 * Alipay callback URLs; pay uses the variants ending in 1 for recharges.
	 */
	private static final String alipayurl=BaseConfig.imgurl +"/dds/api/web/index.php/v1/alipay/callback";
	private static final String alipayurl1=BaseConfig.imgurl +"/dds/api/web/index.php/v1/alipay/recharge-callback";
	/**
	 * WeixinPay replaces this with an empty PayReq each time, genPayReq fills it and sendPayReq
	 * sends it.
	 */
	PayReq req;
	/**
	 * Created during instance initialisation, before onCreate runs, with this activity as the
	 * context.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Compared with "recharge" throughout, and any other value counts as a purchase; equals is
	 * called on it, so the intent must supply it.
	 */
	String type="";				//type : 是余额充值，还是购买产品
	/**
	 * Static handle set in onCreate so other screens can reach the current payment screen.
	 */
	public static Activity_Payment instance;


	/**
	 * Hands the transaction number tn to the UnionPay plugin; mode comes from mMode in every call
	 * shown.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn,
			String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}




	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(String orderid,String momey) {		// 获取订单信息并签名
		// Picks the recharge or purchase subject and callback, signs the order info, URL-encodes
		// the signature and appends it quoted together with the sign type. UTF-8 is always
		// supported in Java, so the catch keeps the unencoded signature only in theory.
		String orderInfo;
		if (type.equals("recharge")) {
			orderInfo = PayUtils.getOrderInfo(orderid, "达达师","充值达达币" , momey,alipayurl1);
		}else{
			orderInfo = PayUtils.getOrderInfo(orderid, "达达师","产品购买" , momey,alipayurl);
		}
		String sign = PayUtils.sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Result has the form orderInfo&sign="<encoded signature>"&<sign type>.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PaySignUtils.getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(Activity_Payment.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Posting to mHandler moves the result back to the main thread, where the toasts
				// and activity changes are allowed.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();


	}


	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there.
	 */
	private  Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				System.out.println("Main resultStatus-->"+resultStatus);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					if (type.equals("recharge")) {
						ForumToast.show("充值成功");
						Activity_MyWallet.instance.finish();
					}else{
						// The "pay" broadcast goes out before the results screen opens, and finish
						// follows in both branches.
						Intent intent = new Intent("pay");
						sendBroadcast(intent);
						intent=new Intent();
						intent.setClass(Activity_Payment.this, Activity_Payment_Results.class);
						startActivity(intent);
					}
					finish();
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ForumToast.show("支付结果确认中");

					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						ForumToast.show("支付失败");

					}
				}
				break;
			}
			// obj is a JSON string holding rescode, msg and tn; the plugin starts only when
			// rescode is "00" and tn is non-empty, and otherwise the server message is shown.
			// JsonParseException is swallowed, while other exceptions show the default message if
			// msg was never read. This case has no break of its own and falls into default, which
			// only breaks.
			case SDK_UNIONPAY_FLAG: {
				// pdialog must already exist, since it is only created in the tasks' onPreExecute.
				pdialog.dismiss();
				if(msg.obj==null || ((String) msg.obj).length() == 0){	// 下单失败
					System.out.println("--->1");
					AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Payment.this);
					builder.setTitle("错误提示");
					builder.setMessage("网络连接失败,请重试!");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					System.out.println("--->2");

					String json = (String) msg.obj;
					if(json == null || json.equals("")){
						ForumToast.show("获取Tn失败！");
						break;
					}
					String message = "获取Tn失败！";
					JsonObject jsonObject = JsonMethed.getJsonObject(JsonMethed.getJsonElement(json)); 
					if(jsonObject != null){
						try {
							String rescode = JsonMethed.getJsonString(jsonObject.get("rescode"));
							message = JsonMethed.getJsonString(jsonObject.get("msg"));
							String tn = JsonMethed.getJsonString(jsonObject.get("tn"));
							// The break here leaves the switch so that the error toast below is
							// skipped.
							if(rescode.equals("00") && !tn.equals("")){
								doStartUnionPayPlugin(Activity_Payment.this, tn, mMode);	
								break;
							}
							ForumToast.show(message);
						} catch (JsonParseException e) {
						}catch(Exception e){
							ForumToast.show(message);

						}
					}
				}
			}
			default:
				break;
			}
		};
	};



	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_payment);
		// A missing totlemoney extra defaults to 0.00, which makes money 0.
		type=getIntent().getStringExtra("type");
		order_id=getIntent().getStringExtra("order_id");
		name=getIntent().getStringExtra("name");
		totlemoney=getIntent().getDoubleExtra("totlemoney", 0.00);
		// act and instance are set before initView so every later callback can use them.
		act=this;
		instance=this;
		initView();

	}

	private void initView() {
		titlebar_name=(TextView)findViewById(R.id.titlebar_name);
		titlebar_left=(TextView)findViewById(R.id.titlebar_left);
		titlebar_right=(TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("支付订单");//设置文字
		titlebar_left.setOnClickListener(this);//添加事件
		btn_confirm_payment = (Button) findViewById(R.id.btn_confirm_payment);
		btn_confirm_payment.setOnClickListener(this);
		tv_product_payment=(TextView) findViewById(R.id.tv_product_payment);
		tv_totalprice_payment=(TextView) findViewById(R.id.tv_totalprice_payment);
		tv_comfirmpaymoney_payment =(TextView) findViewById(R.id.tv_comfirmpaymoney_payment);
		bank=(ImageView) findViewById(R.id.cb_bank);
		zhifubao=(ImageView) findViewById(R.id.cb_zhifubao);
		wx=(ImageView) findViewById(R.id.cb_wx);
		yl=(ImageView) findViewById(R.id.cb_yl);
		bank.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		wx.setOnClickListener(this);
		yl.setOnClickListener(this);
		tv_product_payment.setText(name);
		// Double.toString formatting, so 12.5 shows as "12.5元".
		tv_totalprice_payment.setText(totlemoney+"元");
		tv_comfirmpaymoney_payment.setText(totlemoney+"元");
		// Rounds rather than casts because 0.29*100 is 28.999999999999996 as a double, which a
		// cast would turn into 28 while round gives 29; 12.5 becomes 1250.
		money = (int) Math.round(totlemoney*100);

	}

	@Override
	public void onClick(View v) {
		// Each selector tap highlights its own image, dims the other three and sets paytype. The
		// three external methods also copy order_id into preSign.mhtOrderNo.
		switch (v.getId()) {
		case R.id.cb_bank:
			bank.setBackgroundResource(R.drawable.zfdd_lsyd);
			zhifubao.setBackgroundResource(R.drawable.zfdd_hsyd);
			wx.setBackgroundResource(R.drawable.zfdd_hsyd);
			yl.setBackgroundResource(R.drawable.zfdd_hsyd);
			paytype="00";
			break;
		case R.id.cb_zhifubao:
			preSign.mhtOrderNo = order_id;
			zhifubao.setBackgroundResource(R.drawable.zfdd_lsyd);
			bank.setBackgroundResource(R.drawable.zfdd_hsyd);
			wx.setBackgroundResource(R.drawable.zfdd_hsyd);
			yl.setBackgroundResource(R.drawable.zfdd_hsyd);
			paytype="12";
			break;
		case R.id.cb_wx:
			preSign.mhtOrderNo = order_id;
			wx.setBackgroundResource(R.drawable.zfdd_lsyd);
			zhifubao.setBackgroundResource(R.drawable.zfdd_hsyd);
			bank.setBackgroundResource(R.drawable.zfdd_hsyd);
			yl.setBackgroundResource(R.drawable.zfdd_hsyd);
			paytype="13";
			break;
		case R.id.cb_yl:
			preSign.mhtOrderNo = order_id;
			yl.setBackgroundResource(R.drawable.zfdd_lsyd);
			zhifubao.setBackgroundResource(R.drawable.zfdd_hsyd);
			bank.setBackgroundResource(R.drawable.zfdd_hsyd);
			wx.setBackgroundResource(R.drawable.zfdd_hsyd);
			paytype="11";
			break;
		// "00" uses the balance but refuses recharges, "12" goes to Alipay, "13" goes to WeChat
		// only when the app check passes and otherwise does nothing, and any other code, here
		// "11", fetches a UnionPay tn.
		case R.id.btn_confirm_payment:
			if (paytype.equals("00")) {	
				if (type.equals("recharge")) {
					ForumToast.show("不可用余额支付，请选择其他支付方式");
				}else{
					new BuyByLeftMoneyTask().execute();
				}
			}else if (paytype.equals("12")) {
				// Alipay receives yuan as text, for example "12.5", while the UnionPay and iPaynow
				// requests use money in cents.
				pay(order_id,String.valueOf(totlemoney));
			}else if (paytype.equals("13")) {
				if (BaseConstants.isWXAppInstalledAndSupported(msgApi)) {
					WeixinPay();
				}
			}else{
				goToGetTn();
			}
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * prePayMessage runs first so the fields are set before the message is built. Without a
	 * network connection it offers the wireless settings screen. Otherwise it shows the
	 * non-cancelable static spinner, which GetSignatureTask dismisses.
	 */
	private void goToPay(String flag) {
		prePayMessage();
		// 当网络无法连接的时候 提醒用户打开网络设置
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("网络状态");
			builder.setMessage("没有可用网络,是否进入设置面板");
			builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(act, "联网失败", Toast.LENGTH_SHORT).show();
				}
			});
			builder.create().show();
		} else {
			progressDialog=new ProgressDialog(this);
			progressDialog.setTitle("进度提示");
			progressDialog.setMessage("支付安全环境扫描");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			// The channel type has to be set before generatePreSignMessage so that the built
			// string includes it.
			preSign.payChannelType = flag;
			preSignStr = preSign.generatePreSignMessage();
			new GetSignatureTask().execute(new String [] { preSignStr });//请求支付平台获取sign值
			System.out.println("-------->"+preSignStr);
		}
	}

	/**
	 * Sends the pre-sign string to DataDispose.GetSignature off the main thread. On status "200"
	 * it joins preSignStr, "&" and the returned data, then passes the result to IpaynowPlugin.pay.
	 * Unparsable output shows an error, a non-object returns silently and any other status shows
	 * the server message.
	 */
	public class GetSignatureTask extends AsyncTask<String, Void,String>{
		@Override
		protected void onPostExecute(String result) throws JsonParseException{
			progressDialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if(jsonElement == null){
				ForumToast.show("加载错误！");
				return;
			}
			JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
			if(resultObject == null){
				return;
			}
			String rescode = JsonMethed.getJsonString(resultObject.get("status"));
			String msg = JsonMethed.getJsonString(resultObject.get("message"));
			if(rescode.equals("200")){
				needcheckmsg = JsonMethed.getJsonString(resultObject.get("data"));
				needcheckmsg = preSignStr + "&" + needcheckmsg;
				IpaynowPlugin.setPayLoading(null);
				IpaynowPlugin.pay(act, needcheckmsg);
			}else{
				ForumToast.show(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = DataDispose.GetSignature(params[0]);
			return result;
		}
	}

	/**
	 * Sets the order fields, puts the amount in cents from money, formats the start time as
	 * yyyyMMddHHmmss and picks the notify URL by type; it must run before generatePreSignMessage.
	 */
	private void prePayMessage(){
		preSign.appId = "YOUR_IPAYNOW_APP_ID";
		preSign.mhtOrderName = "支付样例-手机版";
		preSign.mhtOrderType = "01";
		preSign.mhtCurrencyType = "156";
		preSign.mhtOrderAmt = String.valueOf(money);  //获取一个最小单位(1分钱)为单位的支付金额
		preSign.mhtOrderDetail = "关于支付的演示";
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		if (type.equals("recharge")) {
			preSign.notifyUrl = NOTIFY_URL1;
		}else{
			preSign.notifyUrl = NOTIFY_URL;
		}
		preSign.mhtCharset = "UTF-8";
		preSign.mhtReserved = "123";
		preSign.consumerId = "123";
		preSign.consumerName = "test";
		System.out.println("preSign.consumerId="+preSign.consumerId+"preSign.mhtReserved="+preSign.mhtReserved);
		System.out.println("preSign.mhtOrderAmt="+preSign.mhtOrderAmt+"preSign.mhtOrderType ="+preSign.mhtOrderType );

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results with the UnionPay request code are handled. The pay_result extra
		// is compared case-insensitively with success, fail and cancel, and any other value is
		// ignored. A non-null data is expected to carry extras.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode_UnionPay:// 银联支付返回结果

				if (data != null){
					String str = data.getExtras().getString("pay_result");
					if(str.equalsIgnoreCase("success")){

						if (type.equals("recharge")) {
							ForumToast.show("充值成功");
							Activity_MyWallet.instance.finish();
						}else{
							Intent intent = new Intent("pay");
							sendBroadcast(intent);
							intent=new Intent();
							intent.setClass(Activity_Payment.this, Activity_Payment_Results.class);
							startActivity(intent);
						}
						finish();
					}else if(str.equalsIgnoreCase("fail")){
						ForumToast.show("支付失败！");
					}else if(str.equalsIgnoreCase("cancel")){
						ForumToast.show("用户取消了支付");
					}
				}

				break;
			default:
				break;
			}
		}
	}


	/**
	 * Asks the server, at BaseConstants.UnifiedRechargeOrder, for a WeChat prepay id for a
	 * recharge. Status "200" builds and sends the PayReq, "100" shows the token message and goes
	 * to login, and any other status shows the server message.
	 */
	public class GetUnifiedRechargeOrderTask extends AsyncTask<List<NameValuePair>, Void, UnifiedOrder> {
		@Override
		protected void onPostExecute(UnifiedOrder result) {
			super.onPostExecute(result);
			System.out.println("555555555555555");
			try {
				// A null result throws NullPointerException here, and the catch below turns it
				// into the network error toast.
				if (result.getStatus().equals("200")) {
					genPayReq(result.getData().getPrepay_id());
					sendPayReq();
				}else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Payment.this);
				}else {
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
		protected UnifiedOrder doInBackground(List<NameValuePair>... params) {

			UnifiedOrder result=DataDispose.getDataList(Activity_Payment.this, BaseConstants.UnifiedRechargeOrder, params[0],UnifiedOrder.class); 
			return result;
		}
	}
	
	/**
	 * Creates a fresh PayReq and sends the token with recharge_order_id or order_id. The "type"
	 * preference records recharge or order before the request task starts.
	 */
	public  void WeixinPay(){
		req=new PayReq();
		if (type.equals("recharge")) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
			params.add(new BasicNameValuePair("recharge_order_id", order_id));
			PreferencesUtils.setStringPreferences("type", "type", "recharge");
			new GetUnifiedRechargeOrderTask().execute(params);
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();// 获得统一订单
			params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));
			PreferencesUtils.setStringPreferences("type", "type", "order");
			new GetUnifiedOrderTask().execute(params);
		}

	}
	/**
	 * Same flow as the recharge task but for a purchase, using BaseConstants.UnifiedOrder and the
	 * order_id parameter.
	 */
	public class GetUnifiedOrderTask extends AsyncTask<List<NameValuePair>, Void, UnifiedOrder> {
		@Override
		protected void onPostExecute(UnifiedOrder result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					genPayReq(result.getData().getPrepay_id());
					sendPayReq();
				}else if (result.getStatus().equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Payment.this);
				}else {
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
		protected UnifiedOrder doInBackground(List<NameValuePair>... params) {
			UnifiedOrder result=DataDispose.getDataList(Activity_Payment.this, BaseConstants.UnifiedOrder, params[0],UnifiedOrder.class); 
			return result;
		}
	}

	/**
	 * Fills req with the prepay id, a random nonce and a timestamp in seconds, then signs the six
	 * fields.
	 */
	private void genPayReq(String prepay_id) {
		Log.d("WeixinPay", "genPayReq()");
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Keys are added in ascending alphabetical order, and genAppSign keeps list order, so this
		// order fixes the string being signed.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);
		Log.e("WeixinPay", "req.sign-->"+req.sign);

	}
	/**
	 * Must follow genPayReq, because req is only complete after it; the app id is registered
	 * before the request is sent.
	 */
	private void sendPayReq() {
		Log.d("WeixinPay", "sendPayReq()");
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}
	/**
	 * Digest of a random integer from 0 to 9999 written in decimal, so 4217 gives the digest of
	 * "4217" and only 10000 nonces are possible.
	 */
	private String genNonceStr() {
		Log.d("WeixinPay", "genNonceStr()");
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}
	private long genTimeStamp() {
		Log.d("WeixinPay", "genTimeStamp()");
		// Integer division truncates milliseconds to whole seconds, so 1234567 ms becomes 1234.
		return System.currentTimeMillis() / 1000;
	}
	/**
	 * Joins each pair as name=value& in list order, appends key= and the key, then uppercases the
	 * digest; [(a,1),(b,2)] signs "a=1&b=2&key=<key>".
	 */
	private String genAppSign(List<NameValuePair> params) {
		Log.d("WeixinPay", "genAppSign()");
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("WeixinPay", "appSign-->"+appSign);
		return appSign;
	}



	/**
	 * Shows the cancelable shared pdialog, requests a tn with order_id and the amount in cents,
	 * and on status "200" reads data.tn and starts the UnionPay plugin. Any other status shows the
	 * server message, and unparsable output returns silently.
	 */
	public class goToGetTnTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPostExecute(String result) throws JsonParseException{
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if(jsonElement == null){
				return;
			}
			JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
			if(resultObject == null){
				return;
			}
			String rescode = JsonMethed.getJsonString(resultObject.get("status"));
			String msg = JsonMethed.getJsonString(resultObject.get("message"));
			if(rescode.equals("200")){
				String tn ="";
				JsonObject jsonObject= JsonMethed.getJsonObject(resultObject.get("data"));
				tn=JsonMethed.getJsonString(jsonObject.get("tn"));
				doStartUnionPayPlugin(Activity_Payment.this, tn, mMode);
			}else{
				ForumToast.show(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Payment.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// money is in cents, so 12.5 yuan is sent as "1250".
			String result = DataDispose.goToGetTn(order_id,String.valueOf(money));
			return result;
		}
	}

	/**
	 * Entry point of the UnionPay option; the task does all the work.
	 */
	public void goToGetTn(){
		new goToGetTnTask().execute();
	}


	/**
	 * Pays from the account balance through DataDispose.OrderMoney with the token and order id.
	 * Status "200" runs the shared success flow, "100" sends the user to login, and any other
	 * status shows the server message.
	 */
	public class BuyByLeftMoneyTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPostExecute(String result) throws JsonParseException{
			// pdialog is the same field the other tasks use, created in this task's onPreExecute.
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if(jsonElement == null){
				ForumToast.show(getString(R.string.hint_Login_Fail));
				return;
			}
			JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
			if(resultObject == null){
				return;
			}
			String rescode = JsonMethed.getJsonString(resultObject.get("status"));
			String msg = JsonMethed.getJsonString(resultObject.get("message"));
			if(rescode.equals("200")){
				if (type.equals("recharge")) {
					ForumToast.show("充值成功");
					Activity_MyWallet.instance.finish();
				}else{
					Intent intent = new Intent("pay");
					sendBroadcast(intent);
					intent=new Intent();
					intent.setClass(Activity_Payment.this, Activity_Payment_Results.class);
					startActivity(intent);
				}
				finish();
			}else if(rescode.equals("100")){
				ForumToast.show(getString(R.string.token));
				BaseConstants.gotologin(Activity_Payment.this);
			}else{
				ForumToast.show(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Payment.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = DataDispose.OrderMoney(BaseConstants.getToken(),order_id);		
			return result;
		}
	}
}

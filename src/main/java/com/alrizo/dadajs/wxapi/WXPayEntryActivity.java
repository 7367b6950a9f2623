/*
 * Receives WeChat Pay results: onCreate and onNewIntent hand the incoming intent to the IWXAPI,
 * which calls back onReq or onResp here. On success, onResp reads the "type" preference to choose
 * between closing the wallet screen for a recharge or broadcasting "pay" and opening the payment
 * results screen. It then finishes Activity_Payment and itself. Failures and cancellations stay on
 * screen as text in tv_weixin_pay.
 */
package com.alrizo.dadajs.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.alrizo.dadajs.Activity_MyWallet;
import com.alrizo.dadajs.Activity_Payment;
import com.alrizo.dadajs.Activity_Payment_Results;
import com.alrizo.dadajs.BaseActivity;
import com.alrizo.dadajs.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "WeixinPay";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);
		
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.INVISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("付款结果");

		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);

    // The api is kept in a field because onNewIntent uses it again, so onCreate must have run
    // first.
    api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
    api.handleIntent(getIntent(), this);
	}
	
	//微信支付
	private TextView tv_weixin_pay;

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent() calls return the newest result rather than the intent that
    // created the activity.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {

    Log.d(TAG, "WXPayEntryActivity onReq()");
    Log.d(TAG, "req-->" + req.toString());
  }

  @Override
  public void onResp(BaseResp resp) {
    Log.d(TAG, "WXPayEntryActivity onResp()");
    Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
    // Responses of any other type are only logged above and change nothing on screen.
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        // Any value other than "recharge", including the empty default, takes the order-payment
        // path.
        String type = PreferencesUtils.getStringPreferences("type", "type", "");
        if (type.equals("recharge")) {
          ForumToast.show("充值成功");
          Activity_MyWallet.instance.finish();
        } else {
          Intent intent1=new Intent("pay");
          sendBroadcast(intent1);
          Intent intent = new Intent();
          intent.setClass(WXPayEntryActivity.this, Activity_Payment_Results.class);
          startActivity(intent);
        }


        // Both success branches close Activity_Payment through its static instance, so that field
        // must be set at this point; this activity finishes last.
        Activity_Payment.instance.finish();
        finish();
      } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
        tv_weixin_pay.setText(" 微信支付结果  :   支付失败      ");
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        tv_weixin_pay.setText(" 微信支付  :   用户取消了支付     ");
      } else {
        // Other codes show the SDK's errStr and code through the pay_result_callback_msg format;
        // for example, errStr "x" and code 7 give the argument "x;code=7".
        tv_weixin_pay.setText(" 微信支付结果  : " + getString(R.string.pay_result_callback_msg, resp.errStr + ";code=" + String.valueOf(resp.errCode)));
      }
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Both the down and up events of the back key arrive here. Each one calls finish and consumes
    // the event, so the key is never passed to the superclass.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }

    return super.dispatchKeyEvent(event);
  }
}

/*
 * Stand-in for the WeChat SDK (not served by any registry): a WeChat app that is installed and
 * supports pay, but pays nothing. isWXAppInstalled() and isWXAppSupportAPI() are true and
 * registerApp accepts. sendReq of a pay request opens the app's own <package>.wxapi.WXPayEntryActivity,
 * as WeChat does when it is done, with an answer that handleIntent hands the handler as a pay
 * response (type 5) saying the user cancelled (errCode -2); an intent without that answer is not
 * handled (false). The handle uses the Context it is made with only when it sends a request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String ANSWER_TYPE = "standin.wechat.type";
	private static final String ANSWER_CODE = "standin.wechat.errCode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent answer = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(ANSWER_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
				answer.putExtra(ANSWER_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final int type = intent.getIntExtra(ANSWER_TYPE, 0);
				if (type == 0) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(ANSWER_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

/*
 * Stand-in for the WeChat SDK (not served by any registry): no WeChat app is installed here, so
 * nothing is paid. isWXAppInstalled() and isWXAppSupportAPI() are false, registerApp and sendReq
 * reach nobody (false), and handleIntent hands the handler a pay response (type 5) saying the
 * user cancelled (errCode -2). The handle does not touch the Context it is made with.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final int COMMAND_PAY_BY_WX = 5;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				handler.onResp(resp);
				return true;
			}
		};
	}
}

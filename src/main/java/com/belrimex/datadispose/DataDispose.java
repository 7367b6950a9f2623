/*
 * Wraps the app's server endpoints as static calls. Most methods pack their arguments into an
 * ordered list of form name/value pairs, post it to a URL from BaseConfig through
 * HttpUtils.getPostResult, and return the raw reply text unchanged. The class keeps no state of
 * its own; the only outside state it reads is the user id held by the Plist singleton, in
 * CheckToken. updateIcon breaks the pattern: it builds its own multipart upload with Apache
 * HttpClient and returns a fixed JSON error string when it fails. getDataList picks a list URL by
 * a BaseConstants type code and parses the reply into a caller-supplied class with Gson, while
 * getDataList1 returns the text unparsed for three region codes.
 */
package com.belrimex.datadispose;

import android.content.Context;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.modle.Plist;
import com.belrimex.util.HttpUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接口数据请求
 */
public class DataDispose {

	 /**
     * 验证手机号码
     */
    public static boolean isCellphone(String cellphone){
    	// The pattern accepts a 1 followed by exactly ten digits, so 11 characters in total. For
    	// example, "13800138000" passes, "1380013800" (10 characters) fails, and "+8613800138000"
    	// fails because of the prefix.
    	Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(cellphone);
        // matches() must consume the whole input, not just find the pattern inside it, so
        // surrounding spaces or extra digits make the check false. A null argument throws from
        // matcher() rather than returning false.
        return m.matches();
    }
    
	// 短信验证 如果type=register 就调用注册接口获取验证码
    public static String MessageAuthentication(String phone, String type) {

        // Fields go into the body in the order they are added to this list. Every request builder
        // below follows the same pattern.
        List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
        paramsAdd.add(new BasicNameValuePair("phone", phone));

        String coderesult;

        // Only the exact string "register" selects the registration code endpoint. Any other
        // value, such as "forget", falls through to the forgotten-password code endpoint. A null
        // type throws a NullPointerException because equals is called on it.
        if(type.equals("register")){
        	coderesult = HttpUtils.getPostResult(
    				BaseConfig.GetVerificationCodeUrl, paramsAdd);
        }else{
        	coderesult = HttpUtils.getPostResult(
    				BaseConfig.GetForgetVerificationCodeUrl, paramsAdd);
        }

        return coderesult;
    }
    //根据原手机号和验证码修改手机号接口
    public static String ChangePhoneNumber(String token,String phone,String code){
    	// Sends the phone together with the code that was requested through ChangePhone, plus the
    	// session token. The server's reply text is returned as is.
    	List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
    	paramsAdd.add(new BasicNameValuePair("phone", phone));
    	paramsAdd.add(new BasicNameValuePair("token", token));
    	paramsAdd.add(new BasicNameValuePair("code", code));
    	System.out.println("------------->"+"......>"+phone+"----------"+code);
    	String coderesult = HttpUtils.getPostResult(
				BaseConfig.GetChangePhoneNumberUrl, paramsAdd);
    	return coderesult;
    }
    
 // 获取更换手机号的验证码接口
    public static String ChangePhone(String token, String phone) {
		// This is the first step of a phone change: it asks the server to send a code to the given
		// phone for the logged-in token. That code is later passed to ChangePhoneNumber.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("phone", phone));
		System.out.println("------------->" + "......>" + phone);
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.GetChangePhoneUrl, paramsAdd);
		System.out.println("------------->"+coderesult);
		return coderesult;
	}

    //随手记注册接口
    public static String Register(String phone,String password,String code){
    	// The code sent here is the one requested through MessageAuthentication with type
    	// "register". The password is posted as a plain form field.
    	List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
    	paramsAdd.add(new BasicNameValuePair("phone", phone));
    	paramsAdd.add(new BasicNameValuePair("password", password));
    	paramsAdd.add(new BasicNameValuePair("code", code));
    	
    	String coderesult = HttpUtils.getPostResult(
				BaseConfig.RegisterUrl, paramsAdd);
    	
    	return coderesult;
    }
    
    //随手记登陆接口
    public static String Login(String phone,String password){
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("phone", phone));
		paramsAdd.add(new BasicNameValuePair("password", password));
		// From here on, most calls use the three-argument getPostResult overload with true. The
		// code requests and registration above, and getDataList, use the two-argument form.
		String coderesult = HttpUtils.getPostResult(BaseConfig.LoginUrl,
				paramsAdd, true);
		return coderesult;
	}
    
    //随手记QQ登陆接口
    public static String Loginother(String openid,String nickname,String img){
		// Third-party login sends the external openid, display nickname and avatar value instead
		// of a phone and password.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("openid", openid));
		paramsAdd.add(new BasicNameValuePair("nickname", nickname));
		paramsAdd.add(new BasicNameValuePair("img", img));
		String coderesult = HttpUtils.getPostResult(BaseConfig.LoginOtherUrl, paramsAdd,
				true);
		return coderesult;
	}
    
  //随手记PushId设置接口
    public static String SetPushId(String token,String registration_id){
    	// Ties the session token to a push registration id so that the server can address this
    	// device.
    	List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
    	paramsAdd.add(new BasicNameValuePair("token", token));
    	paramsAdd.add(new BasicNameValuePair("registration_id", registration_id));
    	String coderesult = HttpUtils.getPostResult(BaseConfig.SetPushIdUrl, paramsAdd,
				true);
		return coderesult;
    }
    
    //随手记LogOut
    public static String LoginOut(String token){
    	// Only the token is sent. Clearing any local session state is left to the caller.
    	List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
    	paramsAdd.add(new BasicNameValuePair("token", token));
    	String coderesult = HttpUtils.getPostResult(BaseConfig.LogoutUrl, paramsAdd,
				true);
    	return coderesult;
    }
	
	
	// 通过token验证是否重复登陆
	public static String CheckToken(String token,String registration_id) {
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		// The user id comes from the Plist singleton's current user info without a null check.
		// User info must therefore already be loaded before this is called, or the call chain
		// throws.
		paramsAdd.add(new BasicNameValuePair("user_id", Plist.getInstance().getUserInfo().getUser_id()));
		paramsAdd.add(new BasicNameValuePair("registration_id",registration_id));

		String coderesult = HttpUtils.getPostResult(BaseConfig.TokenUrl,
				paramsAdd, true);
		return coderesult;
	}

	// 通过手机号码和验证码修改密码
	public static String SearchPwd(String phone, String new_password,
			String code) {
		// The new password travels under the field name "password", next to a code obtained
		// through MessageAuthentication with a type other than "register".
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("phone", phone));
		paramsAdd.add(new BasicNameValuePair("code", code));
		paramsAdd.add(new BasicNameValuePair("password", new_password));

		String coderesult = HttpUtils.getPostResult(
				BaseConfig.SetForgetNewPasswordUrl, paramsAdd, true);
		return coderesult;
	}

	// 图片上传接口
	public static String ImgUpload(String img) {
		// Sends the image as an ordinary form string to the same ImgUploadUrl that updateIcon
		// posts a multipart file to.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("img", img));

		String coderesult = HttpUtils.getPostResult(BaseConfig.ImgUploadUrl,
				paramsAdd, true);
		return coderesult;
	}

	// 获取用户信息
	public static String GetUserInfo(String token) {
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		// This is the only request in the class that adds BaseConfig.Key alongside the token.
		paramsAdd.add(new BasicNameValuePair("key", BaseConfig.Key));
		paramsAdd.add(new BasicNameValuePair("token", token));

		String coderesult = HttpUtils.getPostResult(
				BaseConfig.GetUserInfoUrl, paramsAdd, true);
		return coderesult;
	}

	// 获取健康测评信息
	public static String GetHealthAssessmentInfo(String token,String order_id) {
		// Fetches a health assessment tied to one order, identified by order_id, for the logged-in
		// token.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("order_id", order_id));

		String coderesult = HttpUtils.getPostResult(
				BaseConfig.GetHealthAssessmentInfoUrl, paramsAdd, true);
		return coderesult;
	}

	// 通过产品下单
	public static String AddOrderByProduct(String token, String product_id,
			String amount, String price_total, String service_place_type_id,
			String district_id, String address, String voucher_use_id, String coupon_use_id) {
		// All amounts and ids travel as strings exactly as the caller formats them. No number
		// parsing or checking happens here.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("product_id", product_id));
		paramsAdd.add(new BasicNameValuePair("amount", amount));
		paramsAdd.add(new BasicNameValuePair("price_total", price_total));
		paramsAdd.add(new BasicNameValuePair("service_place_type_id",
				service_place_type_id));
		paramsAdd.add(new BasicNameValuePair("district_id", district_id));
		paramsAdd.add(new BasicNameValuePair("address", address));
		paramsAdd.add(new BasicNameValuePair("voucher_use_id", voucher_use_id));
		paramsAdd.add(new BasicNameValuePair("coupon_use_id", coupon_use_id));
		
		
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.AddOrderByProductUrl, paramsAdd, true);
		return coderesult;
	}
	// 通过技师下单
	public static String AddOrderByTechnician(String token, String product_id,String amount, String price_total, String service_place_type_id,
			String district_id, String address, String service_start_time, String technician_id, String voucher_use_id, String coupon_use_id) {
				// Builds the same fields as AddOrderByProduct, plus service_start_time and
				// technician_id, which are inserted before the voucher and coupon ids.
				List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("product_id", product_id));
			paramsAdd.add(new BasicNameValuePair("amount", amount));
			paramsAdd.add(new BasicNameValuePair("price_total", price_total));
			paramsAdd.add(new BasicNameValuePair("service_place_type_id",
					service_place_type_id));
			paramsAdd.add(new BasicNameValuePair("district_id", district_id));
			paramsAdd.add(new BasicNameValuePair("address", address));
			paramsAdd.add(new BasicNameValuePair("service_start_time", service_start_time));
			paramsAdd.add(new BasicNameValuePair("technician_id", technician_id));
			paramsAdd.add(new BasicNameValuePair("voucher_use_id", voucher_use_id));
			paramsAdd.add(new BasicNameValuePair("coupon_use_id", coupon_use_id));
		String coderesult = HttpUtils.getPostResult(
						BaseConfig.AddOrderByTechnicianUrl, paramsAdd, true);
		return coderesult;
	}
	//保存用户信息
	public static String SaveUserInfo(String token, String nickname, String sex, String age, 
			String img) {
		// Sex, age and img are forwarded as given strings. The server decides how to read them.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("nickname", nickname));
		paramsAdd.add(new BasicNameValuePair("sex", sex));
		paramsAdd.add(new BasicNameValuePair("age", age));
		paramsAdd.add(new BasicNameValuePair("img", img));
		
		// Everything sent here is also echoed to standard output before the request.
		System.out.println("--nickname-->"+nickname+"---sex--->"+sex);
		System.out.println("age--->"+age+"--img-->"+img);
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.SaveUserInfoUrl, paramsAdd, true);
		return coderesult;
	}
	//更改用户头像
	public static String updateIcon( String iconUri) {
		// A new client is created for each call and shut down in the finally block, so no
		// connection is reused between uploads.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// BROWSER_COMPATIBLE multipart mode writes part headers in the form ordinary browser file
		// uploads use.
		MultipartEntity multi = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		HttpPost httpRequest = new HttpPost(BaseConfig.ImgUploadUrl);

		File uploadFile = new File(iconUri);
													

		// The file goes under the part name "img", the same field name that ImgUpload sends as
		// text.
		multi.addPart("img", new FileBody(uploadFile));

		httpRequest.setEntity(multi);
		InputStream is;
		try {
			// The request runs synchronously on the calling thread and blocks until the server
			// answers or the connection fails.
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			is = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is, "GBK"));
			StringBuilder stringBuilder = new StringBuilder();
			String str = bufferedReader.readLine();
			// readLine strips line terminators, so a reply spread over several lines is joined
			// into one string with no separators.
			while (str != null) {
				stringBuilder.append(str);
				str = bufferedReader.readLine();
			}
			// The finally block still runs before this value reaches the caller, so the client is
			// shut down on the success path too.
			return stringBuilder.toString();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Shutting the client down closes its connection and the reply's stream with it.
			httpClient.getConnectionManager().shutdown();
		}

		// Reached only after one of the caught exceptions. The caller gets a JSON body with result
		// "0" instead of an exception, and so must check the result field to detect failure.
		return "{\"result\":\"0\",\"message\":\"error！\"}";

	}
	//支付--充值下单接口
	public static  String AddOrderRecharge(String token, String o_recharge_package_id,
			String price,String dada_coin) {
		// A recharge order names a package id together with its price and coin amount. The server
		// receives all three as strings.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("o_recharge_package_id", o_recharge_package_id));
		paramsAdd.add(new BasicNameValuePair("price", price));
		paramsAdd.add(new BasicNameValuePair("dada_coin", dada_coin));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.AddOrderRechargeUrl, paramsAdd, true);
		return coderesult;
	}
	//充值
	public static String RechargeCode(String token, String code) {
		// Redeems a recharge code for the logged-in token.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("code", code));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.RechargeCodeUrl, paramsAdd, true);
		return coderesult;
	}
	//获取签名
	public static String GetSignature(String w_sign) {
		// No token is sent. The server signs whatever w_sign string the caller passes.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("w_sign", w_sign));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.GetSignatureUrl, paramsAdd, true);
		return coderesult;
	}
	
	//保存地址
	public static String SaveAddress(String token,String o_district_id,String street,String address,String lng,String lat) {
		// Longitude and latitude are passed as strings, so the caller controls their precision and
		// format.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("o_district_id", o_district_id));
		paramsAdd.add(new BasicNameValuePair("street", street));
		paramsAdd.add(new BasicNameValuePair("address", address));
		paramsAdd.add(new BasicNameValuePair("lng", lng));
		paramsAdd.add(new BasicNameValuePair("lat", lat));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.SaveAddressUrl, paramsAdd, true);
		return coderesult;
	}
	//更新地址
	public static String UpdateAddress(String token,String address_id,String o_district_id,String street,String address,String lng,String lat) {
		// This posts to the same URL as SaveAddress. The only difference in the request is the
		// extra address_id field, placed second.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("address_id", address_id));
		paramsAdd.add(new BasicNameValuePair("o_district_id", o_district_id));
		paramsAdd.add(new BasicNameValuePair("street", street));
		paramsAdd.add(new BasicNameValuePair("address", address));
		paramsAdd.add(new BasicNameValuePair("lng", lng));
		paramsAdd.add(new BasicNameValuePair("lat", lat));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.SaveAddressUrl, paramsAdd, true);
		return coderesult;
	}
	//设为默认地址
	public static String SetDefault(String token,String address_id) {
		// Marks one saved address, identified by address_id, as the default for the logged-in
		// token.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("address_id", address_id));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.SetDefaultUrl, paramsAdd, true);
		return coderesult;
	}
	
	//删除地址
	public static String DeleteAddress(String token,String address_id) {
		// Removes one saved address, identified by address_id, for the logged-in token.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("address_id", address_id));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.DeleteAddressUrl, paramsAdd, true);
		return coderesult;
	}

	//收藏
	public static String Collection(String token, String type_id,String obj_id) {
		// type_id and obj_id together identify what is being collected. deleteCollection sends the
		// same three fields to a different URL.
		List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
		paramsAdd.add(new BasicNameValuePair("token", token));
		paramsAdd.add(new BasicNameValuePair("type_id", type_id));
		paramsAdd.add(new BasicNameValuePair("obj_id", obj_id));
		String coderesult = HttpUtils.getPostResult(
				BaseConfig.CollectionUrl, paramsAdd, true);
		return coderesult;
	}
	
	
	//删除收藏
		public static String deleteCollection(String token, String type_id,String obj_id) {
			// Mirrors Collection field for field. Only the target URL differs.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("type_id", type_id));
			paramsAdd.add(new BasicNameValuePair("obj_id", obj_id));
			String coderesult = HttpUtils.getPostResult(
					BaseConfig.DeleteCollectionUrl, paramsAdd, true);
			return coderesult;
		}
		//购买积分商品
		public static String BuyJFGoods(String token,String integral_goods_id,String address) {
			// Buys a points-store item for the logged-in token. The delivery address is sent as
			// one free-text string.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("integral_goods_id", integral_goods_id));
			paramsAdd.add(new BasicNameValuePair("address", address));
			String coderesult = HttpUtils.getPostResult(
					BaseConfig.BuyIntegralGoodsUrl, paramsAdd, true);
			return coderesult;
		}
		
		//领取优惠券
		public static String GetVouCou(String token,String shop_id) {
			// Claims the coupons offered by the shop given in shop_id for the logged-in token.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("shop_id", shop_id));
			String coderesult = HttpUtils.getPostResult(
					BaseConfig.GetVouCouUrl, paramsAdd, true);
			return coderesult;
		}
		//订单评论
		public static String OrderComment(String token,String order_id,String star_amzl,String star_fwtd,String star_djhj,String content) {
			// Three separate star ratings are sent as strings alongside the free-text content.
			// Their range is not checked here.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("order_id", order_id));
			paramsAdd.add(new BasicNameValuePair("star_amzl", star_amzl));
			paramsAdd.add(new BasicNameValuePair("star_fwtd", star_fwtd));
			paramsAdd.add(new BasicNameValuePair("star_djhj", star_djhj));
			paramsAdd.add(new BasicNameValuePair("content", content));
			String coderesult = HttpUtils.getPostResult(BaseConfig.OrderCommentUrl, paramsAdd, true);
					
			return coderesult;
		}
		//余额支付
		public static String OrderMoney(String token,String order_id) {
			// Pays the given order from the account balance of the logged-in token.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("order_id", order_id));
			String coderesult = HttpUtils.getPostResult(BaseConfig.BuyByLeftMoneyUrl, paramsAdd, true);
			return coderesult;
		}
		//提现接口
		public static String TiXian(String token,String money,String acc_no,String customer_nm,String certif_tp,
				String certif_id) {
			// Account number, holder name, certificate type and certificate id are all forwarded
			// as given, with no format check here.
			List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
			paramsAdd.add(new BasicNameValuePair("token", token));
			paramsAdd.add(new BasicNameValuePair("money", money));
			paramsAdd.add(new BasicNameValuePair("acc_no", acc_no));
			paramsAdd.add(new BasicNameValuePair("customer_nm", customer_nm));
			paramsAdd.add(new BasicNameValuePair("certif_tp", certif_tp));
			paramsAdd.add(new BasicNameValuePair("certif_id", certif_id));
			String coderesult = HttpUtils.getPostResult(BaseConfig.TiXianUrl, paramsAdd, true);
			return coderesult;

		}
		//获取银联支付的TN接口
			public static String goToGetTn(String orderid,String price) {
				// Unlike the other payment calls, no token is sent: only the order id and price.
				List<NameValuePair> paramsAdd = new ArrayList<NameValuePair>();
				paramsAdd.add(new BasicNameValuePair("orderid", orderid));
				paramsAdd.add(new BasicNameValuePair("price", price));
				String coderesult = HttpUtils.getPostResult(BaseConfig.getTnUrl, paramsAdd, true);
				return coderesult;
			}
	//获取数据
	public static <T> T getDataList(Context context, int type,
			List<NameValuePair> paramsAdd,Class<T> cls) {

		
		// The initial empty string matters. An unmatched type code skips every case, sends no
		// request, and then takes the null-result branch below.
		String coderesult = "";

		// The case labels must be compile-time int constants in BaseConstants. If two of them
		// share a value, compilation fails.
		switch (type) {
		case BaseConstants.GetCityList:// 获取城市
			coderesult = HttpUtils.getPostResult(BaseConfig.GetCityUrl,
					paramsAdd);
			break;

		case BaseConstants.GetDistrictList:// 获取区域
			coderesult = HttpUtils.getPostResult(BaseConfig.GetDistrictUrl,
					paramsAdd);
			break;

		case BaseConstants.GetRecommendShopList:// 推荐店铺列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetRecommendShopListUrl, paramsAdd);
			break;

		case BaseConstants.GetShopList:// 因店列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetShopListUrl,
					paramsAdd);
			break;

		case BaseConstants.GetProductLis:// 商品列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetProductLisUrl,
					paramsAdd);
			break;

		case BaseConstants.GetProductDetail:// 商品详情
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetProductDetailUrl, paramsAdd);
			break;

		case BaseConstants.GetStarTechnicianList:// 明星技师店列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetStarTechnicianListUrl, paramsAdd);
			break;

		case BaseConstants.GetTechnicianList:// 技售列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetTechnicianListUrl, paramsAdd);
			break;

		case BaseConstants.GetTechniciandetail:// 技师详情
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetTechniciandetailUrl, paramsAdd);
			break;

		case BaseConstants.GetAdList:// 广告列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetAdListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetTechnicianListByShop:// 店里技师列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetTechnicianListByShopUrl, paramsAdd);
			break;

		case BaseConstants.GetTechnicianAppointmentInfo:// 根据技师预约表查询技师是否被预约
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetTechnicianAppointmentInfoUrl, paramsAdd);
			break;
		case BaseConstants.GetNoticeList:// 获取通知列表
			coderesult = HttpUtils
					.getPostResult(BaseConfig.GetNoticeListUrl, paramsAdd);
			break;
		case BaseConstants.GetDdqList:// 获取叮当圈列表
			coderesult = HttpUtils
					.getPostResult(BaseConfig.GetDdqListUrl, paramsAdd);
			break;

		case BaseConstants.GetMyOrderList:// 用户订单列表接口
			coderesult = HttpUtils.getPostResult(BaseConfig.GetMyOrderListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetProvinceList:// 省份列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetProvinceListUrl, paramsAdd);
			break;

		case BaseConstants.GetCityListByProvince:// 城市列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetCityListByProvinceUrl, paramsAdd);
			break;

		case BaseConstants.GetDistrictListByCity:// 区域列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetDistrictListByCityUrl, paramsAdd);
			break;
			
		case BaseConstants.GetRechargePackageList:// 充值列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetRechargePackageListUrl, paramsAdd);
			break;

		case BaseConstants.GetMyOrderDetailInfo:// 订单详情
			coderesult = HttpUtils.getPostResult(BaseConfig.GetMyOrderDetailUrl,
					paramsAdd);
			break;

		case BaseConstants.GetOrderCountsInfo:// 获取订单类型数量
			coderesult = HttpUtils.getPostResult(BaseConfig.getOrderCountsUrl,
					paramsAdd);
			break;
		case BaseConstants.GetFlashSaleInfo:// 获取限时抢购
			coderesult = HttpUtils.getPostResult(BaseConfig.GetFlashSaleInfoUrl,
					paramsAdd);
			break;
		case BaseConstants.GetVouCouList:// 获取优惠券列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetVouCouListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetHealthAssessmentList:// 获取健康测评列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetHealthAssessmentListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetNearbyShopList:// 获取附近因店列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetNearbyShopListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetCollectionItem:// 收藏列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetCollectionItemUrl,
					paramsAdd);
			break;
		case BaseConstants.GetShopDetail:// 因店
			coderesult = HttpUtils.getPostResult(BaseConfig.GetShopDetailUrl,
					paramsAdd);
			break;
		case BaseConstants.GetOrderCommentList:// 获取订单评论列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetOrderCommentListUrl,
					paramsAdd);
			break;	
		case BaseConstants.GetSearchList:// 首页搜索
			coderesult = HttpUtils.getPostResult(BaseConfig.GetSearchListUrl,
					paramsAdd);
			break;
		case BaseConstants.GetAddressList:// 地址列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetAddressListUrl,
					paramsAdd);
			break;
			
		case BaseConstants.GetCollectionList:// 收藏列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetCollectionListUrl,
					paramsAdd);
			break;	
			
		case BaseConstants.GetRecommendInfoList:// 首页推荐列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetRecommendInfoUrl,
					paramsAdd);
			break;	
			
		case BaseConstants.GetIntegralGoodsList:// 积分商品列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetIntegralGoodsListUrl,
					paramsAdd);
			break;	
			
		case BaseConstants.GetIntegralGoodsItem:// 获取积分商品详情
			coderesult = HttpUtils.getPostResult(BaseConfig.GetIntegralGoodsItemUrl,
					paramsAdd);
			break;	
			
		case BaseConstants.GetIntegralExchangeList:// 兑换记录
			coderesult = HttpUtils.getPostResult(BaseConfig.GetIntegralExchangeListUrl,
					paramsAdd);
			break;
			
		case BaseConstants.GetIntegralAdList:// 获取积分广告列表
			coderesult = HttpUtils.getPostResult(BaseConfig.GetIntegralAdListUrl,
					paramsAdd);
			break;
		case BaseConstants.UnifiedOrder:// 获取微信预支付订单
			coderesult = HttpUtils.getPostResult(BaseConfig.UnifiedOrderUrl,
					paramsAdd);
			break;
		case BaseConstants.UnifiedRechargeOrder:// 获取充值订单
			coderesult = HttpUtils.getPostResult(BaseConfig.UnifiedRechargeOrderUrl,
					paramsAdd);
			break;
		case BaseConstants.GetShopTypeList:// 获取店铺标签
			coderesult = HttpUtils.getPostResult(BaseConfig.GetShopTypeListUrl,
					paramsAdd);
			break;

		default:
			break;
		}
		System.out.println("coderesult------>"+coderesult);

		T data = null ;
		// An empty or null reply gives null without trying to parse.
		if (coderesult == null || coderesult.equals("")) {
			 data = null ;
			System.out.println("========"+coderesult);
		} else {
			
			// A new Gson instance is built on every call. The reply text is mapped onto cls by
			// field name.
			Gson gson = new Gson();
			try {
				System.out.println("coderesult"+coderesult);
				data = gson.fromJson(coderesult,
						cls);
				System.out.println("coderesult--11>"+coderesult);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			System.out.println("--------"+data);
		}
		// The result is either an instance of cls built from the reply, or null.
		return data;

	}

	/**
	 * Covers only the province, city and district codes, which getDataList also handles, and
	 * returns the raw reply text instead of a parsed object.
	 */
	public static String getDataList1(Context context, int type,
			List<NameValuePair> paramsAdd) {

		
		String coderesult = "";

		// Any other type code matches no case here, so the method returns "" without making a
		// request.
		switch (type) {
		
		case BaseConstants.GetProvinceList:// 省份列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetProvinceListUrl, paramsAdd);
			break;

		case BaseConstants.GetCityListByProvince:// 城市列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetCityListByProvinceUrl, paramsAdd);
			break;

		case BaseConstants.GetDistrictListByCity:// 区域列表
			coderesult = HttpUtils.getPostResult(
					BaseConfig.GetDistrictListByCityUrl, paramsAdd);
			break;
		}
		

		// The reply is returned unparsed, so the caller must decode the JSON itself.
		return coderesult;

	}
	
}

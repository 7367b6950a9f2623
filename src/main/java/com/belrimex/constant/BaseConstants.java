/*
 * Shared constants and static helpers. Storage names and cache paths are derived from the app name
 * resource once, at class load. Numeric request identifiers and preference keys are fixed values.
 * The helpers validate phone, card, ID and password text with regular expressions, hash strings
 * with MD5, format distances and durations, and compute the distance between two coordinates. Most
 * helpers have no side effects, with three exceptions: getToken reads preferences,
 * isWXAppInstalledAndSupported may show a toast, and gotologin starts the login screen. index is a
 * mutable static that all callers share.
 */
package com.belrimex.constant;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.alrizo.dadajs.Activity_Login;
import com.alrizo.dadajs.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局参数
 */
public class BaseConstants {
	 /**
	  * Read during static initialization, so the first use of this class needs
	  * BaseApplication.getInstance() to return a live application. AccountManager_NAME,
	  * Push_RegisterId and both cache paths are built from this value.
	  */
	 public static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name);
	 public static int index=0;
    /**
     * 500 * 1024 = 512000 bytes.
     */
    public static final long FILE_IMAGE_MAXSIZE = 500 * 1024; 
	
	
	/*************************************************全局参数，禁止删改***********************************/
	public static String AccountManager_NAME = "com.belrimex." + Save_RootFile + ".accountmanager";
	
	public static String Push_RegisterId = "com.belrimex." + Save_RootFile + ".push.registerId";
	
	public static final String PUSH_TITLE = "通知"; 
	
	/** 
     * 应用图片保存路径。 注：保存路径由应用名决定。 请勿修改。
     */
    public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory()+ File.separator + Save_RootFile + File.separator + "Imgs/";
	
    /** 
     * 应用缓存保存路径。 注：保存路径由应用名决定。 请勿修改。
     */
    public static String CACHE_PATH = Environment.getExternalStorageDirectory()+ File.separator + Save_RootFile + File.separator + "cache/";	
	
	/**
	 * 默认参数，可根据应用属性配置
	 */
	public static final boolean isCancelable = true; 
	/**
	 * Request identifiers run from 1 to 43 with no two equal. 28 and 29 are not used.
	 */
	public static final int GetCityList = 1;
	public static final int GetDistrictList = 2;
	public static final int GetRecommendShopList = 3;
	public static final int GetShopList = 4;
	public static final int GetProductLis = 5;
	public static final int GetProductDetail = 6;
	public static final int GetStarTechnicianList = 7;
	public static final int GetTechnicianList = 8;
	public static final int GetTechniciandetail = 9;
	public static final int GetAdList = 10;
	public static final int GetTechnicianListByShop = 11;
	public static final int GetTechnicianAppointmentInfo = 12;
	public static final int GetNoticeList = 13;
	public static final int GetDdqList = 14;
	public static final int GetMyOrderList = 15;
	public static final int GetUserInfo = 16;
	public static final int GetProvinceList = 17;
	public static final int GetCityListByProvince = 18;
	public static final int GetDistrictListByCity = 19;
	public static final int GetRechargePackageList = 20;
	public static final int GetMyOrderDetailInfo = 21;
	public static final int GetOrderCountsInfo = 22;
	public static final int GetFlashSaleInfo = 23;
	public static final int GetVouCouList = 24;
	public static final int GetHealthAssessmentList = 25;
	public static final int GetNearbyShopList = 26;
	public static final int GetCollectionItem = 27;
	public static final int GetShopDetail = 30;
	public static final int GetOrderCommentList = 31;
	public static final int GetSearchList = 32; 
	public static final int GetAddressList = 33;
	public static final int GetCollectionList= 34;
	public static final int GetRecommendInfoList= 35;
	public static final int GetIntegralGoodsList = 36;
	public static final int GetIntegralGoodsItem = 37;
	public static final int BuyIntegralGoods = 38;
	public static final int GetIntegralExchangeList = 39;
	public static final int GetIntegralAdList = 40;
	public static final int UnifiedOrder = 41;
	public static final int UnifiedRechargeOrder = 42;
	public static final int GetShopTypeList = 43;

	/**
	 * 系统配置参数，请勿修改
	 */
	public static final String SharedPreferences_LastLogin = "LastLogin";	
	public static final String SharedPreferences_RegisterId = "RegisterId";
	public static final int TimeoutConnection = 10000;
	public static final int TimeoutSocket = 15000;
	/**四舍五入 例如返回1.2 KM*/
	public static String round(double meter){
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.0");
		return df.format(Math.round(meter)/1000.0);
	}
	
	/*匹配密码*/
	public static boolean checkPassword(String password) {
		
	      // The two lookaheads reject text made only of digits or only of letters. The text must
	      // also be 6 to 16 ASCII letters or digits. So "abc123" passes, while "123456", "abcdef"
	      // and "abc_12" fail.
	      final String check="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
	      Pattern regex = Pattern.compile(check);
	    
	      Matcher matcher = regex.matcher(password);
	    
	      boolean isMatched = matcher.matches();
	      return isMatched;

	  }
	
	
	/*匹配身份证*/
	public static boolean personIdValidation(String text) {

		    // Accepts 17 digits plus a trailing x or X, exactly 15 digits, or exactly 18 digits.
		    // Calling matches on a null text throws NullPointerException.
		    String regx = "[0-9]{17}[xX]";
		  
		    String reg1 = "[0-9]{15}";
		 
		    String regex = "[0-9]{18}";
		  
		    return text.matches(regx) || text.matches(reg1)|| text.matches(regex);

		  }
	
	
	/**检验手机号*/
	public static boolean isCellphone(String str) {
		// matches() must consume the whole string, so this requires exactly 11 digits with the
		// first digit 1.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		
		return matcher.matches();
	}
	
	
	/**检验有效卡号*/
	public static boolean isCard(String str) {
		// Exactly 16 or exactly 19 digits. An 18-digit number fails.
		Pattern pattern = Pattern.compile("^([0-9]{16}|[0-9]{19})$");
		Matcher matcher = pattern.matcher(str);
		
		return matcher.matches();
	}
	
	  /**字符串MD5转换，失败时返回null
	  */
	 public static String stringToMD5(String plainText) {
	  byte[] secretBytes;
	  try {
	   // Hashes the UTF-8 bytes, so the same text gives the same digest on any platform charset.
	   secretBytes = MessageDigest.getInstance("MD5").digest(
	     plainText.getBytes("UTF-8"));
	  } catch (NoSuchAlgorithmException e) {
	   e.printStackTrace();
	   return null;
	  } catch (UnsupportedEncodingException e) {
	           e.printStackTrace();
	   return null;
	  }
	  StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
	  for (byte b : secretBytes) {
	   // Pads bytes below 16 with a leading zero so that every byte yields two hex characters and
	   // the result is 32 characters long. For example, byte 0x0a gives "0a", not "a".
	   if ((b & 0xff) < 16) {
	    md5code.append("0");
	   }
	   md5code.append(Integer.toHexString(b & 0xff));
	  }
	  return md5code.toString();
	 }
	 
	 /**根据时间  换算成分:秒:百分秒**/
		public static String toTime(long time) {

			// For 125340 ms: MSEL is 340, seconds are 125, minutes are 2 and seconds become 5,
			// giving "02:05:34". Minutes are taken modulo 60, so hours are dropped: 3725000 ms
			// gives "02:05:00".
			long MSEL=time%1000;//毫秒数  

			long second=time/1000;//秒  		
			long minute=second/60;//分  
			second %= 60;//取分后面的秒数  
			minute %= 60;//取小时后面的分钟数  
			return String.format("%02d:%02d:%02d", minute, second, MSEL/10);
		}
		
		 public static boolean isWXAppInstalledAndSupported(IWXAPI api)
		 {
			 // The && evaluates the support check only when the client is installed. The toast
			 // appears whenever the result is false.
			 boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()&& api.isWXAppSupportAPI();
			 if(!sIsWXAppInstalledAndSupported)
			 {
				 ForumToast.show("微信客户端未安装，请确认");
			 }
			 return sIsWXAppInstalledAndSupported;
		 }
		 
		 		 
		 /**
		  * Parses the text in the default time zone, then keeps the first ten digits of the epoch
		  * milliseconds, which gives whole seconds while the millisecond count has 13 digits.
		  * Returns null when parsing fails.
		  */
		 public static String getTime(String user_time) {
			    String re_time = null;
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    Date d;
			    try {
			        d = sdf.parse(user_time);
			        long l = d.getTime();
			        String str = String.valueOf(l);
			        re_time = str.substring(0, 10);
			    } catch (ParseException e) {
			        e.printStackTrace();
			    } catch (java.text.ParseException e) {
			        e.printStackTrace();
			    }
			    return re_time;
			}
		 
		 
		 /**
		   * 获取当前用户token
		   */
		  public static String getToken(){	
			  String token = "";	
			  // Returns "" instead of null when no "token" entry is stored. The preference is read
			  // a second time to fetch the value.
			  if(PreferencesUtils.getStringPreferences("token",
						"token", null) != null)
			  {
				  token = PreferencesUtils.getStringPreferences("token","token", null);	
			  }	
			return token;				  
		  }
		  
		  
		  /**
		   * Explicit intent to Activity_Login with no extras or flags. The caller's context starts
		   * it.
		   */
		  public static void gotologin(Context context) {
			  Intent intent = new Intent();
			  intent.setClass(context, Activity_Login.class);
			  context.startActivity(intent);
		}
		 
		  //获取距离
		  public static double getDistance(LatLng ul , LatLng lr) {
		       double r = 6371004;
		       double x1 = lr.latitude * Math.PI / 180;
		       double x2 = ul.latitude * Math.PI / 180;
		       double y1 = lr.longitude * Math.PI / 180;
		       double y2 = ul.longitude * Math.PI / 180;
		       double distance;
		       // Rounding can put the cosine just above 1 for the same point; it is held at 1.
		       distance = (r * Math
		                 .acos(Math.min(1, Math.sin(x1) * Math.sin(x2) + Math.cos(x1)
		                           * Math.cos(x2) * Math.cos(y2 - y1))));
		       return distance;
		  }
}

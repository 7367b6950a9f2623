/*
 * Holds the server endpoints as static strings, each built by joining a base API path with a route
 * suffix. The host comes from the system property "dadajs.server", with a fallback host when the
 * property is unset. All the joining runs once, when the class initializes. Setting the property
 * or reassigning url after that leaves every derived URL unchanged. The fields are public and
 * non-final, apart from Key, so any code can replace a single endpoint at runtime.
 */
package com.belrimex.constant;

/**
 * @ClassName BaseConfig.java
 * @Description 接口地址，配置保存路径，相关全局使用常量。
 */
public class BaseConfig {
	
	//服务器地址		
	public static String url = System.getProperty("dadajs.server", "http://www.shop.example") + "/dds/api/web/index.php/v1/";
	/**
	 * Same host as url but without the API path. checkupdate below is built from it.
	 */
	public static String imgurl = System.getProperty("dadajs.server", "http://www.shop.example");
	/**
	 * Static initializers run in textual order, so this line must stay after imgurl to read its
	 * value.
	 */
	public static String checkupdate = imgurl + "/app/android_update_user.txt";			//检查服务器地址 

	/**密钥**/
	public static final String Key = "YOUR_API_KEY";
	
	/**
	 * Every endpoint below is url plus a route. With the property set to a host H, LoginUrl
	 * becomes H + "/dds/api/web/index.php/v1/consumer/login-by-password".
	 */
	public static String GetVerificationCodeUrl = url + "consumer/get-code";

	public static String LoginUrl = url + "consumer/login-by-password";
	
	public static String LoginOtherUrl = url + "consumer/login-by-third-part";

	public static String SetPushIdUrl = url  + "public/set-push-id";

	public static String RegisterUrl = url + "consumer/register";

	public static String TokenUrl = url + "consumer/login-by-token";

	public static String GetForgetVerificationCodeUrl = url + "consumer/get-forget-code";

	public static String SetForgetNewPasswordUrl = url + "consumer/change-password";
	
	public static String LogoutUrl = url + "consumer/logout";

	public static String GetUserInfoUrl = url + "consumer/get-personal-info";

	public static String SaveUserInfoUrl = url + "consumer/save-personal-info";

	public static String GetChangePhoneUrl = url + "consumer/get-change-phone-code";
	
	public static String GetChangePhoneNumberUrl = url + "consumer/change-phone";

	public static String ImgUploadUrl = url + "public/img-upload";

	public static String getOrderCountsUrl = url + "order/get-order-counts";

	public static String GetCityUrl = url + "city/get-city-list";

	/**
	 * Resolves to the same route string as GetDistrictListByCityUrl further down. Changing one
	 * does not change the other.
	 */
	public static String GetDistrictUrl = url + "district/get-district-list-by-city";
	
	public static String GetRecommendShopListUrl = url + "shop/get-recommend-shop-list";

	public static String GetShopListUrl = url + "shop/get-shop-list";
	
	public static String GetProductLisUrl = url + "product/get-product-list-by-shop";

	public static String GetProductDetailUrl = url + "product/get-product-detail";
	
	public static String GetNoticeListUrl = url + "notice/get-notice-list";

	public static String GetDdqListUrl = url + "ticket/get-ticket-list";

	public static String GetMyOrderListUrl = url + "order/get-order-list";

	public static String GetMyOrderDetailUrl = url + "order/get-order-detail";

	public static String GetStarTechnicianListUrl = url + "technician/get-star-technician-list";

	public static String GetTechnicianListUrl = url + "technician/get-technician-list";

	public static String GetTechniciandetailUrl = url + "technician/get-technician-detail";

	public static String GetAdListUrl = url + "ad/get-ad-list";

	public static String GetTechnicianListByShopUrl = url + "technician/get-technician-list-by-shop";

	public static String AddOrderByProductUrl = url + "order/add-order-by-product";
	
	public static String GetTechnicianAppointmentInfoUrl = url + "technician/get-technician-appointment-info";
	
	public static String AddOrderByTechnicianUrl = url + "order/add-order-by-technician";
	
	/**
	 * Province, city-by-province and district-by-city routes are declared next to each other.
	 * GetCityUrl above uses a different city route.
	 */
	public static String GetProvinceListUrl = url + "province/get-all-province-list";
	
	public static String GetCityListByProvinceUrl = url + "city/get-all-city-list-by-province";
	
	public static String GetDistrictListByCityUrl = url + "district/get-district-list-by-city";
	
	public static String GetRechargePackageListUrl = url + "recharge-package/get-recharge-package-list";
	
	public static String AddOrderRechargeUrl = url + "order-recharge/add-order-recharge";
	
	public static String RechargeCodeUrl = url +"recharge-code/use-recharge-code";
	
	public static String GetSignatureUrl = url + "paynow/get-signature";
	
	public static String GetShopDetailUrl = url + "shop/get-shop-detail";
	
	public static String GetFlashSaleInfoUrl = url + "order/get-flash-sale-info";
	
	public static String GetOrderCommentListUrl = url + "order-comment/get-order-comment-list";
	
	public static String GetSearchListUrl = url + "shop/get-search-list";
	
	public static String SaveAddressUrl = url + "address/save-address";
	
	public static String GetAddressListUrl = url + "address/get-address-list";
	
	public static String SetDefaultUrl =  url + "address/set-default";
	
	public static String DeleteAddressUrl =  url + "address/delete";
	
	public static String CollectionUrl =  url + "collection/collect";
	
	public static String DeleteCollectionUrl =  url + "collection/delete";
	
	public static String GetCollectionListUrl =  url + "collection/get-collection-list";
	
	public static String GetRecommendInfoUrl =  url + "recommend/get-recommend-info";
	
	public static String GetIntegralGoodsListUrl =  url + "integral/get-integral-goods-list";
	
	public static String GetIntegralGoodsItemUrl =  url + "integral/get-integral-goods-item";
	
	public static String BuyIntegralGoodsUrl =  url + "integral/buy";
	
	public static String GetIntegralExchangeListUrl =  url + "integral/get-integral-exchange-list";
	
	public static String GetIntegralAdListUrl =  url + "integral/get-integral-ad-list";
	
	public static String GetVouCouUrl =  url + "vou-cou/get-vou-cou";
	
	public static String GetVouCouListUrl =  url + "vou-cou/get-vou-cou-list";
	
	public static String OrderCommentUrl =  url + "order-comment/publish";
	
	public static String GetHealthAssessmentListUrl =  url + "health-assessment/get-health-assessment-list";
	
	public static String GetNearbyShopListUrl =  url + "shop/get-nearby-shop-list";
	
	/**
	 * The two wxpay routes differ only in their last segment, one for ordinary orders and one for
	 * recharge orders.
	 */
	public static String UnifiedOrderUrl =  url + "wxpay/unified-order";
	
	public static String UnifiedRechargeOrderUrl =  url + "wxpay/unified-recharge-order";
	
	public static String BuyByLeftMoneyUrl =  url + "order/buy-by-left-money";
	
	public static String GetCollectionItemUrl =  url + "collection/get-collection-item";
	
	public static String GetShopTypeListUrl =  url + "shop-type/get-shop-type-list";
	
	public static String GetHealthAssessmentInfoUrl =  url + "health-assessment/get-health-assessment-item";
	
	/**
	 * Unlike most neighbours, this name and getTnUrl begin in lowercase or pinyin-style. They are
	 * referenced exactly as spelled.
	 */
	public static String TiXianUrl =  url + "unionpay-withdrawal/submit";
	
	public static String getTnUrl =  url + "unionpay/pay";

}

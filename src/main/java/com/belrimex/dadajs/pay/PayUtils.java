/*
 * Builds the order string for Alipay's mobile.securitypay.pay service as key="value" pairs joined
 * by "&", filling in the PARTNER and SELLER constants, and signs text with PaySignUtils using
 * RSA_PRIVATE.
 */
package com.belrimex.dadajs.pay;

/**
 * The order string Alipay's PayTask takes, and its signature.
 */
public class PayUtils {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/** price is in yuan, as Alipay's total_fee. */
	public static String getOrderInfo(String orderId, String subject, String body, String price,
			String notifyUrl) {
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + orderId + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		// The fixed fields follow the caller's values, so only the first five pairs change from
		// order to order.
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * Gives "" when RSA_PRIVATE cannot be read as a PKCS#8 key, as PaySignUtils.sign does.
	 */
	public static String sign(String content) {
		return PaySignUtils.sign(content, RSA_PRIVATE);
	}
}

/*
 * Maps the reply to an order request; data carries only the prepay_id that a WeChat payment is
 * started with.
 */
package com.belrimex.modle;

/** A WeChat prepay order. */
public class UnifiedOrder extends BaseData {
	public UnifiedOrderInfo data;

	public UnifiedOrderInfo getData() {
		return data;
	}

	public class UnifiedOrderInfo {
		public String prepay_id;

		public String getPrepay_id() {
			return prepay_id;
		}
	}
}

/*
 * Holds a list of exchange records under data, each tying a points spend to a goods id and name,
 * an address, a time and a processing status. All values, the status code and the spend included,
 * are Strings.
 */
package com.belrimex.modle;

import java.util.List;

public class IntegralExchangeList extends BaseData {
	public List<IntegralExchangeInfo> data;

	public List<IntegralExchangeInfo> getData() {
		return data;
	}

	public void setData(List<IntegralExchangeInfo> data) {
		this.data = data;
	}

	/**
	 * An inner class, so new instances need an enclosing IntegralExchangeList.
	 */
	public class IntegralExchangeInfo {
		public String integral_exchange_id;/* 积分兑换产品id */
		public String integral_goods_id;/* 积分产品id */
		public String integral_goods_name;/* 积分产品名称 */
		public String integral_exchange_spend;/* 积分消耗 */
		public String integral_exchange_address;/* 兑换地址 */
		public String integral_exchange_time;/* 兑换时间 */
		public String integral_exchange_is_solved;/* 兑换状态（0:未处理; 1:处理中; 2:已处理; -1:异常;） */

		/**
		 * The accessors for the first six fields use camel-case names while the fields keep
		 * underscores, so bean-style property lookup sees integralExchangeId where direct field
		 * access sees integral_exchange_id.
		 */
		public String getIntegralExchangeId() {
			return integral_exchange_id;
		}

		public void setIntegralExchangeId(String integral_exchange_id) {
			this.integral_exchange_id = integral_exchange_id;
		}

		public String getIntegralGoodsId() {
			return integral_goods_id;
		}

		public void setIntegralGoodsId(String integral_goods_id) {
			this.integral_goods_id = integral_goods_id;
		}

		public String getIntegralGoodsName() {
			return integral_goods_name;
		}

		public void setIntegralGoodsName(String integral_goods_name) {
			this.integral_goods_name = integral_goods_name;
		}

		public String getIntegralExchangeSpend() {
			return integral_exchange_spend;
		}

		public void setIntegralExchangeSpend(String integral_exchange_spend) {
			this.integral_exchange_spend = integral_exchange_spend;
		}

		public String getIntegralExchangeAddress() {
			return integral_exchange_address;
		}

		public void setIntegralExchangeAddress(String integral_exchange_address) {
			this.integral_exchange_address = integral_exchange_address;
		}

		public String getIntegralExchangeTime() {
			return integral_exchange_time;
		}

		public void setIntegralExchangeTime(String integral_exchange_time) {
			this.integral_exchange_time = integral_exchange_time;
		}
//(0:未处理;1:处理中;2:已处理;-1:异常)
		public String getIntegral_exchange_is_solved() {
			return integral_exchange_is_solved;
		}

		/**
		 * Unlike the other accessors, this pair keeps the underscored field name. The status is a
		 * String, so compare it with "-1".equals(...) rather than as a number. Any other text is
		 * stored unchecked.
		 */
		public void setIntegral_exchange_is_solved(
				String integral_exchange_is_solved) {
			this.integral_exchange_is_solved = integral_exchange_is_solved;
		}

	}

}

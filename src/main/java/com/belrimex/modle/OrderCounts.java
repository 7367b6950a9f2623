/*
 * Wraps one OrderCountsInfo in data, which holds three order counts as Strings: need_pay, un_used
 * and used.
 */
package com.belrimex.modle;

import java.io.Serializable;

public class OrderCounts extends BaseData implements Serializable {
	public OrderCountsInfo data;

	public OrderCountsInfo getData() {
		return data;
	}

	public void setData(OrderCountsInfo data) {
		this.data = data;
	}

	/**
	 * The counts are text, so totalling them needs parsing: "2", "3" and "1" add up to 6 only once
	 * converted to numbers.
	 */
	public class OrderCountsInfo implements Serializable {
		public String need_pay;
		public String un_used;
		public String used;

		public String getNeed_pay() {
			return need_pay;
		}

		public void setNeed_pay(String need_pay) {
			this.need_pay = need_pay;
		}

		public String getUn_used() {
			return un_used;
		}

		public void setUn_used(String un_used) {
			this.un_used = un_used;
		}

		public String getUsed() {
			return used;
		}

		public void setUsed(String used) {
			this.used = used;
		}

	}
}

/*
 * Wraps one GetVouCouListInfo in data, which holds two separate lists of usable discounts:
 * vouchers and coupons. Each discount record ties a user and an order to a price, a minimum spend
 * and a deadline. Every class here implements Serializable and each nested class is an inner
 * class. Serializing an item therefore also writes a reference to its enclosing object, which
 * needs those enclosing classes to be Serializable as well.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class GetVouCouList extends BaseData implements Serializable {
	/**
	 * A single object rather than a list, and null until set, so callers check it before reading
	 * either list.
	 */
	public GetVouCouListInfo data;

	public GetVouCouListInfo getData() {
		return data;
	}

	public void setData(GetVouCouListInfo data) {
		this.data = data;
	}

	public class GetVouCouListInfo implements Serializable {
		public List<VoucherUseList> voucherUseList;/* 代金券可以使用的列表 */
		public List<CouponUseList> couponUseList;/* 优惠券可以使用的列表 */

		/**
		 * Returns the stored list reference itself, so changes a caller makes to it show up in
		 * this object too.
		 */
		public List<VoucherUseList> getVoucherUseList() {
			return voucherUseList;
		}

		public void setVoucherUseList(List<VoucherUseList> voucherUseList) {
			this.voucherUseList = voucherUseList;
		}

		public List<CouponUseList> getCouponUseList() {
			return couponUseList;
		}

		public void setCouponUseList(List<CouponUseList> couponUseList) {
			this.couponUseList = couponUseList;
		}

		/**
		 * Coupon entry, which unlike a voucher also records o_shop_id. price and
		 * minimum_consumption are Strings, so comparing them directly is lexical ("100" sorts
		 * before "20"), and both must be parsed before any numeric comparison.
		 */
		public class CouponUseList implements Serializable {
			public String coupon_use_id;
			public String o_user_id;
			public String o_coupon_id;
			public String o_order_id;
			public String o_shop_id;
			public String price;
			public String minimum_consumption;
			/**
			 * The deadline is raw text with no format enforced here, so any expiry check has to
			 * parse it first.
			 */
			public String deadline;

			public String getCoupon_use_id() {
				return coupon_use_id;
			}

			public void setCoupon_use_id(String coupon_use_id) {
				this.coupon_use_id = coupon_use_id;
			}

			public String getO_user_id() {
				return o_user_id;
			}

			public void setO_user_id(String o_user_id) {
				this.o_user_id = o_user_id;
			}

			public String getO_coupon_id() {
				return o_coupon_id;
			}

			public void setO_coupon_id(String o_coupon_id) {
				this.o_coupon_id = o_coupon_id;
			}

			public String getO_order_id() {
				return o_order_id;
			}

			public void setO_order_id(String o_order_id) {
				this.o_order_id = o_order_id;
			}

			public String getO_shop_id() {
				return o_shop_id;
			}

			public void setO_shop_id(String o_shop_id) {
				this.o_shop_id = o_shop_id;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getMinimum_consumption() {
				return minimum_consumption;
			}

			public void setMinimum_consumption(String minimum_consumption) {
				this.minimum_consumption = minimum_consumption;
			}

			public String getDeadline() {
				return deadline;
			}

			public void setDeadline(String deadline) {
				this.deadline = deadline;
			}

		}

		/**
		 * Same fields as CouponUseList except that it has voucher_use_id and o_voucher_id in place of
		 * coupon_use_id and o_coupon_id, and has no o_shop_id.
		 */
		public class VoucherUseList implements Serializable {
			/**
			 * The voucher entry's price and minimum_consumption are Strings too, so the same rule
			 * applies: parse both before comparing them as amounts.
			 */
			public String voucher_use_id;
			public String o_user_id;
			public String o_voucher_id;
			public String o_order_id;
			public String price;
			public String minimum_consumption;
			public String deadline;

			public String getVoucher_use_id() {
				return voucher_use_id;
			}

			public void setVoucher_use_id(String voucher_use_id) {
				this.voucher_use_id = voucher_use_id;
			}

			public String getO_user_id() {
				return o_user_id;
			}

			public void setO_user_id(String o_user_id) {
				this.o_user_id = o_user_id;
			}

			public String getO_voucher_id() {
				return o_voucher_id;
			}

			public void setO_voucher_id(String o_voucher_id) {
				this.o_voucher_id = o_voucher_id;
			}

			public String getO_order_id() {
				return o_order_id;
			}

			public void setO_order_id(String o_order_id) {
				this.o_order_id = o_order_id;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getMinimum_consumption() {
				return minimum_consumption;
			}

			public void setMinimum_consumption(String minimum_consumption) {
				this.minimum_consumption = minimum_consumption;
			}

			public String getDeadline() {
				return deadline;
			}

			public void setDeadline(String deadline) {
				this.deadline = deadline;
			}
		}
	}
}

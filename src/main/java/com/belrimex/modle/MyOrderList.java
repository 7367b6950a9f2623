/*
 * Holds a list of orders under data. Each MyOrderInfo links ids for a user, product, technician,
 * shop and district with several price fields, scheduling and payment times, and two nested lists:
 * the products in the order and the comments on it. OrderComment and ProductList are inner classes
 * of MyOrderInfo, and every class implements Serializable, so a serialized comment or product also
 * carries a reference to its enclosing order. Every scalar value is a String.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class MyOrderList extends BaseData implements Serializable {
	/**
	 * Null until set, so callers that iterate it must check for null first.
	 */
	public List<MyOrderInfo> data;

	public List<MyOrderInfo> getData() {
		return data;
	}

	public void setData(List<MyOrderInfo> data) {
		this.data = data;
	}

	/**
	 * An inner class, so each order needs an enclosing MyOrderList instance when created with new.
	 */
	public class MyOrderInfo implements Serializable {
		public String id;
		public String o_user_id;
		public String o_product_id;
		public String o_technician_id;
		public String o_shop_id;
		public String name;
		/**
		 * price_total, price_voucher, price_balance, price_online and price_cash are separate
		 * Strings. Nothing here checks that the parts add up to the total, so any such check has
		 * to parse each one first.
		 */
		public String price_total;
		public String price_voucher;
		public String price_balance;
		public String price_online;
		public String price_cash;
		/**
		 * amount is text like the price fields and must be parsed before any arithmetic.
		 */
		public String amount;
		/**
		 * The start time is stored as raw text with no format enforced, so sorting or comparing
		 * orders by it needs parsing.
		 */
		public String service_start_time;
		/**
		 * A type id string rather than a resolved name; this class holds no mapping from the id to
		 * a meaning.
		 */
		public String service_place_type_id;
		public String o_district_id;
		public String address;
		public String user_type_id;
		/**
		 * Like user_type_id, this is a raw id string, and this class does not check or interpret
		 * its value.
		 */
		public String pay_state_id;
		public String paid_time;
		public String create_time;
		public String update_time;
		/**
		 * is_del is a String flag that this class never converts, so test it by text comparison.
		 */
		public String is_del;
		/**
		 * Named product but typed as a list, so one order can hold several ProductList entries, or
		 * none.
		 */
		public List<ProductList> product;
		/**
		 * A list rather than a single comment, so zero or more OrderComment entries may belong to
		 * one order.
		 */
		public List<OrderComment> orderComment;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getO_user_id() {
			return o_user_id;
		}

		public void setO_user_id(String o_user_id) {
			this.o_user_id = o_user_id;
		}

		public String getO_product_id() {
			return o_product_id;
		}

		public void setO_product_id(String o_product_id) {
			this.o_product_id = o_product_id;
		}

		public String getO_technician_id() {
			return o_technician_id;
		}

		public void setO_technician_id(String o_technician_id) {
			this.o_technician_id = o_technician_id;
		}

		public String getO_shop_id() {
			return o_shop_id;
		}

		public void setO_shop_id(String o_shop_id) {
			this.o_shop_id = o_shop_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice_total() {
			return price_total;
		}

		public void setPrice_total(String price_total) {
			this.price_total = price_total;
		}

		public String getPrice_voucher() {
			return price_voucher;
		}

		public void setPrice_voucher(String price_voucher) {
			this.price_voucher = price_voucher;
		}

		public String getPrice_balance() {
			return price_balance;
		}

		public void setPrice_balance(String price_balance) {
			this.price_balance = price_balance;
		}

		public String getPrice_online() {
			return price_online;
		}

		public void setPrice_online(String price_online) {
			this.price_online = price_online;
		}

		public String getPrice_cash() {
			return price_cash;
		}

		public void setPrice_cash(String price_cash) {
			this.price_cash = price_cash;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getService_start_time() {
			return service_start_time;
		}

		public void setService_start_time(String service_start_time) {
			this.service_start_time = service_start_time;
		}

		public String getService_place_type_id() {
			return service_place_type_id;
		}

		public void setService_place_type_id(String service_place_type_id) {
			this.service_place_type_id = service_place_type_id;
		}

		public String getO_district_id() {
			return o_district_id;
		}

		public void setO_district_id(String o_district_id) {
			this.o_district_id = o_district_id;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getUser_type_id() {
			return user_type_id;
		}

		public void setUser_type_id(String user_type_id) {
			this.user_type_id = user_type_id;
		}

		public String getPay_state_id() {
			return pay_state_id;
		}

		public void setPay_state_id(String pay_state_id) {
			this.pay_state_id = pay_state_id;
		}

		public String getPaid_time() {
			return paid_time;
		}

		public void setPaid_time(String paid_time) {
			this.paid_time = paid_time;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public String getIs_del() {
			return is_del;
		}

		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}

		/**
		 * Returns the stored list itself, not a copy, so edits by the caller change this order.
		 */
		public List<ProductList> getProduct() {
			return product;
		}

		public void setProduct(List<ProductList> product) {
			this.product = product;
		}

		/**
		 * Like getProduct, this returns the live list, and it is null if nothing was set.
		 */
		public List<OrderComment> getOrderComment() {
			return orderComment;
		}

		public void setOrderComment(List<OrderComment> orderComment) {
			this.orderComment = orderComment;
		}

		/**
		 * An inner class of MyOrderInfo, so each instance needs an enclosing order. Its o_order_id
		 * is a separate String that is never checked against that order's id.
		 */
		public class OrderComment implements Serializable {
			public String id;
			public String o_order_id;
			public String o_user_id;
			/**
			 * Each comment keeps three separate star fields, all text, so they must be parsed
			 * before averaging: "5", "4" and "3" average to 4 only once converted to numbers.
			 */
			public String star_amzl;
			public String star_fwtd;
			public String star_djhj;
			public String content;
			public String create_time;
			public String update_time;
			/**
			 * This is the comment's own deletion flag, separate from the is_del of the order that
			 * holds it.
			 */
			public String is_del;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getO_order_id() {
				return o_order_id;
			}

			public void setO_order_id(String o_order_id) {
				this.o_order_id = o_order_id;
			}

			public String getO_user_id() {
				return o_user_id;
			}

			public void setO_user_id(String o_user_id) {
				this.o_user_id = o_user_id;
			}

			public String getStar_amzl() {
				return star_amzl;
			}

			public void setStar_amzl(String star_amzl) {
				this.star_amzl = star_amzl;
			}

			public String getStar_fwtd() {
				return star_fwtd;
			}

			public void setStar_fwtd(String star_fwtd) {
				this.star_fwtd = star_fwtd;
			}

			public String getStar_djhj() {
				return star_djhj;
			}

			public void setStar_djhj(String star_djhj) {
				this.star_djhj = star_djhj;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getUpdate_time() {
				return update_time;
			}

			public void setUpdate_time(String update_time) {
				this.update_time = update_time;
			}

			public String getIs_del() {
				return is_del;
			}

			public void setIs_del(String is_del) {
				this.is_del = is_del;
			}
		}

		/**
		 * Product details attached to an order. Its id, o_shop_id, name, time and is_del fields
		 * are separate from the enclosing order's fields of the same names.
		 */
		public class ProductList implements Serializable {
			public String id;
			public String o_shop_id;
			public String name;
			public String pic_logo;
			public String pic_thwartwise;
			/**
			 * price_before and price_now are both Strings, so a difference can only be computed
			 * after parsing: "100" and "80" give 20.
			 */
			public String price_before;
			public String price_now;
			public String service_time;
			/**
			 * service_time and slot_time are raw text with no unit or format enforced here.
			 */
			public String slot_time;
			/**
			 * is_home and is_shop are independent String flags, so both, one or neither may be
			 * set.
			 */
			public String is_home;
			public String is_shop;
			public String intro;
			public String buy_know;
			public String create_time;
			public String update_time;
			public String is_del;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getO_shop_id() {
				return o_shop_id;
			}

			public void setO_shop_id(String o_shop_id) {
				this.o_shop_id = o_shop_id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getPic_logo() {
				return pic_logo;
			}

			public void setPic_logo(String pic_logo) {
				this.pic_logo = pic_logo;
			}

			public String getPic_thwartwise() {
				return pic_thwartwise;
			}

			public void setPic_thwartwise(String pic_thwartwise) {
				this.pic_thwartwise = pic_thwartwise;
			}

			public String getPrice_before() {
				return price_before;
			}

			public void setPrice_before(String price_before) {
				this.price_before = price_before;
			}

			public String getPrice_now() {
				return price_now;
			}

			public void setPrice_now(String price_now) {
				this.price_now = price_now;
			}

			public String getService_time() {
				return service_time;
			}

			public void setService_time(String service_time) {
				this.service_time = service_time;
			}

			public String getSlot_time() {
				return slot_time;
			}

			public void setSlot_time(String slot_time) {
				this.slot_time = slot_time;
			}

			public String getIs_home() {
				return is_home;
			}

			public void setIs_home(String is_home) {
				this.is_home = is_home;
			}

			public String getIs_shop() {
				return is_shop;
			}

			public void setIs_shop(String is_shop) {
				this.is_shop = is_shop;
			}

			public String getIntro() {
				return intro;
			}

			public void setIntro(String intro) {
				this.intro = intro;
			}

			public String getBuy_know() {
				return buy_know;
			}

			public void setBuy_know(String buy_know) {
				this.buy_know = buy_know;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getUpdate_time() {
				return update_time;
			}

			public void setUpdate_time(String update_time) {
				this.update_time = update_time;
			}

			public String getIs_del() {
				return is_del;
			}

			public void setIs_del(String is_del) {
				this.is_del = is_del;
			}
		}

	}
}

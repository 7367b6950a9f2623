/*
 * Maps a single-technician reply: data carries the profile, shop, address and position, a picture
 * list and the products offered. Every class declared here implements Serializable. The nested
 * ones are inner classes, so each instance refers to its enclosing object, and serializing a
 * nested record also writes the records that hold it.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class TechnicianDetail extends BaseData implements Serializable {
	public TechnicianDetailInfo data;

	public TechnicianDetailInfo getData() {
		return data;
	}

	public class TechnicianDetailInfo implements Serializable {
		public String id;
		public String name;
		public String sex_name;
		public String title;
		public String age;
		public String star;
		public String order_amount;
		public String intro;
		public String pic_logo;
		public String shop_id;
		public String shop_name;
		public String province_name;
		public String city_name;
		public String district_name;
		public String address;
		/**
		 * lat and lng are Strings, so any map or distance use must parse them and cope with null
		 * or empty values.
		 */
		public String lat;
		public String lng;
		public String is_home;
		public String is_shop;
		public List<PicListInfo> technician_pic_list;
		/**
		 * Products this technician offers. Their flash sales reuse ProductList's FlashSale type,
		 * so the flash-sale price and per-user limit mean the same here as in a product list.
		 */
		public List<ProductInfo> product_list;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSex_name() {
			return sex_name;
		}

		public String getTitle() {
			return title;
		}

		public String getAge() {
			return age;
		}

		public String getStar() {
			return star;
		}

		public String getOrder_amount() {
			return order_amount;
		}

		public String getIntro() {
			return intro;
		}

		public String getPic_logo() {
			return pic_logo;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getShop_name() {
			return shop_name;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getAddress() {
			return address;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}

		public List<PicListInfo> getTechnician_pic_list() {
			return technician_pic_list;
		}

		public List<ProductInfo> getProduct_list() {
			return product_list;
		}

		public class PicListInfo implements Serializable {
			public String technician_pic_url;

			public String getTechnician_pic_url() {
				return technician_pic_url;
			}
		}

		/**
		 * Differs from ProductList.ProductInfo: the sold count is order_sold_amount rather than
		 * sold_num, and there are no is_home or is_shop values.
		 */
		public class ProductInfo implements Serializable {
			public String id;
			public String name;
			public String pic_logo;
			public String order_sold_amount;
			public String price_now;
			public List<ProductList.ProductInfo.FlashSale> flash_sale;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getPic_logo() {
				return pic_logo;
			}

			public String getOrder_sold_amount() {
				return order_sold_amount;
			}

			public String getPrice_now() {
				return price_now;
			}

			public List<ProductList.ProductInfo.FlashSale> getFlash_sale() {
				return flash_sale;
			}
		}
	}
}

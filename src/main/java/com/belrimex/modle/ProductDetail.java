/*
 * One product's detail reply: data holds the product with its shop id, texts, price, flags,
 * packages and pictures. All values are strings and every nested class is Serializable, so the
 * whole object can go into an Intent.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

/** One product; prices are in cents. */
public class ProductDetail extends BaseData implements Serializable {
	public ProductDetailInfo data;

	public ProductDetailInfo getData() {
		return data;
	}

	public class ProductDetailInfo implements Serializable {
		public String id;
		public String o_shop_id;
		public String name;
		public String pic_thwartwise;
		/**
		 * Cents as text: "9900" is 99.00 yuan.
		 */
		public String price_now;
		public String intro;
		public String buy_know;
		public String is_home;
		public String is_shop;
		/**
		 * Entries of both lists are inner classes of ProductDetailInfo, so each one holds a
		 * reference to its product.
		 */
		public List<productPackagesInfo> productPackages;
		public List<productPicsInfo> productPics;

		public String getId() {
			return id;
		}

		public String getO_shop_id() {
			return o_shop_id;
		}

		public String getName() {
			return name;
		}

		public String getPic_thwartwise() {
			return pic_thwartwise;
		}

		public String getPrice_now() {
			return price_now;
		}

		public String getIntro() {
			return intro;
		}

		public String getBuy_know() {
			return buy_know;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}

		public List<productPackagesInfo> getProductPackages() {
			return productPackages;
		}

		public List<productPicsInfo> getProductPics() {
			return productPics;
		}

		/** service_time is in seconds. */
		public class productPackagesInfo implements Serializable {
			public String name;
			public String times;
			/**
			 * Seconds as text: "3600" is one hour of service.
			 */
			public String service_time;

			public String getName() {
				return name;
			}

			public String getTimes() {
				return times;
			}

			public String getService_time() {
				return service_time;
			}
		}

		public class productPicsInfo implements Serializable {
			public String url;

			public String getUrl() {
				return url;
			}
		}
	}
}

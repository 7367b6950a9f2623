package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

/** A shop's products; prices are in cents, flash_sale is empty without a running sale. */
public class ProductList extends BaseData {
	public List<ProductInfo> data;

	public List<ProductInfo> getData() {
		return data;
	}

	public class ProductInfo {
		public String id;
		public String name;
		public String pic_logo;
		public String price_now;
		public String sold_num;
		public String is_home;
		public String is_shop;
		public List<FlashSale> flash_sale;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic_logo() {
			return pic_logo;
		}

		public String getPrice_now() {
			return price_now;
		}

		public String getSold_num() {
			return sold_num;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}

		public List<FlashSale> getFlash_sale() {
			return flash_sale;
		}

		/** A running flash sale: its price (cents) and the most one user may buy ("0" no limit). */
		public class FlashSale implements Serializable {
			public String price;
			public String max_num;

			public String getPrice() {
				return price;
			}

			public String getMax_num() {
				return max_num;
			}
		}
	}
}

/*
 * Maps a reply whose data is a list of shop cards, each with an id, logo, rating, distance, lowest
 * price and the is_home and is_shop values, all kept as Strings.
 */
package com.belrimex.modle;

import java.util.List;

/** Shops; juli is the distance in metres, min_price in cents. */
public class ShopList extends BaseData {
	public List<ShopInfo> data;

	public List<ShopInfo> getData() {
		return data;
	}

	/**
	 * Unlike ShopDetail.ShopInfo, this card has an id but no phone, address or position.
	 */
	public class ShopInfo {
		public String id;
		public String name;
		public String pic_logo;
		public String star;
		public String juli;
		public String min_price;
		public String is_home;
		public String is_shop;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic_logo() {
			return pic_logo;
		}

		public String getStar() {
			return star;
		}

		public String getJuli() {
			return juli;
		}

		public String getMin_price() {
			return min_price;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}
	}
}

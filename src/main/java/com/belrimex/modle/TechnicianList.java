/*
 * Maps a reply whose data is a list of technician cards: picture, rating, sex name, distance,
 * title, shop name and the is_home and is_shop values, each a String.
 */
package com.belrimex.modle;

import java.util.List;

/** Technicians; distance is in metres. */
public class TechnicianList extends BaseData {
	public List<TechnicianInfo> data;

	public List<TechnicianInfo> getData() {
		return data;
	}

	/**
	 * Has no name field, unlike TechnicianDetail.TechnicianDetailInfo, so title and shop_name are
	 * the only text that names the row.
	 */
	public class TechnicianInfo {
		public String id;
		public String pic_logo;
		public String star;
		public String sex_name;
		public String distance;
		public String title;
		public String shop_name;
		public String is_home;
		public String is_shop;

		public String getId() {
			return id;
		}

		public String getPic_logo() {
			return pic_logo;
		}

		public String getStar() {
			return star;
		}

		public String getSex_name() {
			return sex_name;
		}

		public String getDistance() {
			return distance;
		}

		public String getTitle() {
			return title;
		}

		public String getShop_name() {
			return shop_name;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}
	}
}

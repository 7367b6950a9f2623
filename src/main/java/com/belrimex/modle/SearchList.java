/*
 * Maps a search or collection reply into one flat record per hit, whatever its search_type. Every
 * field is a String, and a field the reply never sets stays null, as Java leaves it.
 */
package com.belrimex.modle;

import java.util.List;

/** Search results and collections: search_type "1" shop, "2" technician, "3" product. */
public class SearchList extends BaseData {
	public List<SearchListInfo> data;

	public List<SearchListInfo> getData() {
		return data;
	}

	/**
	 * Holds the fields of all three result kinds side by side, so nothing here checks that a field
	 * belongs to the record's search_type. Readers branch on search_type before choosing which
	 * fields to show.
	 */
	public class SearchListInfo {
		public String search_type;
		public String id;
		public String name;
		public String pic;
		public String star;
		public String distance;
		public String price_old;
		public String is_home;
		public String is_shop;
		public String sex_name;
		public String title;
		public String o_shop_name;
		public String fs_price;
		public String fs_max_num;
		public String has_sold;

		public String getSearch_type() {
			return search_type;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public String getStar() {
			return star;
		}

		public String getDistance() {
			return distance;
		}

		public String getPrice_old() {
			return price_old;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}

		public String getSex_name() {
			return sex_name;
		}

		public String getTitle() {
			return title;
		}

		public String getO_shop_name() {
			return o_shop_name;
		}

		public String getFs_price() {
			return fs_price;
		}

		public String getFs_max_num() {
			return fs_max_num;
		}

		public String getHas_sold() {
			return has_sold;
		}
	}
}

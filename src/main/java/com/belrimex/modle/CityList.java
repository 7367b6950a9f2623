/*
 * The city reply: each CityInfo's id and name feed PinyinAdapter, which groups the names by
 * letter.
 */
package com.belrimex.modle;

import java.util.List;

public class CityList extends BaseData {
	public List<CityInfo> data;

	public List<CityInfo> getData() {
		return data;
	}

	public class CityInfo {
		public String city_id;
		public String city_name;

		public String getCity_id() {
			return city_id;
		}

		public String getCity_name() {
			return city_name;
		}
	}
}

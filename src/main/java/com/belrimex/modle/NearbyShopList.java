/*
 * The nearby-shop reply: each entry's lat and lng are strings, the same form Activity_ShopMap
 * parses from its extras.
 */
package com.belrimex.modle;

import java.util.List;

public class NearbyShopList extends BaseData {
	public List<NearbyShopInfo> data;

	public List<NearbyShopInfo> getData() {
		return data;
	}

	public class NearbyShopInfo {
		public String lat;
		public String lng;

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}
	}
}

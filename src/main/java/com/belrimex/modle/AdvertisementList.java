/*
 * The banner reply: a list of ads, each with a picture and, depending on type_id, a shop id or a
 * url.
 */
package com.belrimex.modle;

import java.util.List;

/** Banner ads: type_id "1" opens the shop o_shop_id, "3" opens url. */
public class AdvertisementList extends BaseData {
	public List<AdvertisementInfo> data;

	public List<AdvertisementInfo> getData() {
		return data;
	}

	public class AdvertisementInfo {
		public String type_id;
		public String o_shop_id;
		public String url;
		public String pic;

		public String getType_id() {
			return type_id;
		}

		public String getO_shop_id() {
			return o_shop_id;
		}

		public String getUrl() {
			return url;
		}

		public String getPic() {
			return pic;
		}
	}
}

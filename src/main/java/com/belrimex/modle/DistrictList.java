/*
 * The district reply: district ids and names, the same pair that AddressList entries carry.
 */
package com.belrimex.modle;

import java.util.List;

public class DistrictList extends BaseData {
	public List<DistrictInfo> data;

	public List<DistrictInfo> getData() {
		return data;
	}

	public class DistrictInfo {
		public String district_id;
		public String district_name;

		public String getDistrict_id() {
			return district_id;
		}

		public String getDistrict_name() {
			return district_name;
		}
	}
}

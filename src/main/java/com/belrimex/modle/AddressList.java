/*
 * The address-list reply: BaseData's status and message plus data, one AddressListInfo per saved
 * address. Both classes are Serializable, so a list or an entry can travel in an Intent extra.
 * Because AddressListInfo is an inner class, serializing an entry also writes its enclosing
 * AddressList.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

/** The user's addresses; is_set "1" marks the default one. */
public class AddressList extends BaseData implements Serializable {
	public List<AddressListInfo> data;

	public List<AddressListInfo> getData() {
		return data;
	}

	public class AddressListInfo implements Serializable {
		public String id;
		public String province_name;
		public String city_name;
		public String district_id;
		public String district_name;
		public String street;
		public String address;
		/**
		 * Compared as text: "1" marks the default address, and any other value does not.
		 */
		public String is_set;
		public String lat;
		public String lng;

		public String getId() {
			return id;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_id() {
			return district_id;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getStreet() {
			return street;
		}

		public String getAddress() {
			return address;
		}

		public String getIs_set() {
			return is_set;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}
	}
}

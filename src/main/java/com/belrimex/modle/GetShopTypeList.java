/*
 * The shop-type reply: one id and display name per type, both kept as strings like the other
 * replies.
 */
package com.belrimex.modle;

import java.util.List;

public class GetShopTypeList extends BaseData {
	public List<GetShopTypeListInfo> data;

	public List<GetShopTypeListInfo> getData() {
		return data;
	}

	public class GetShopTypeListInfo {
		public String id;
		public String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}

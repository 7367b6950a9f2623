package com.belrimex.modle;

import java.util.List;

/** The user's tickets (达达券); vld is the expiry date. */
public class DdqList extends BaseData {
	public List<DdqInfo> data;

	public List<DdqInfo> getData() {
		return data;
	}

	public class DdqInfo {
		public String name;
		public String vld;
		public String code;

		public String getName() {
			return name;
		}

		public String getVld() {
			return vld;
		}

		public String getCode() {
			return code;
		}
	}
}

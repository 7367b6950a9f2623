/*
 * The health-assessment reply: for each entry, the order it belongs to and the names of its shop
 * and technician.
 */
package com.belrimex.modle;

import java.util.List;

public class HealthAssessmentList extends BaseData {
	public List<HealthAssessmentListInfo> data;

	public List<HealthAssessmentListInfo> getData() {
		return data;
	}

	public class HealthAssessmentListInfo {
		public String order_id;
		public String shop_name;
		public String technician_name;

		public String getOrder_id() {
			return order_id;
		}

		public String getShop_name() {
			return shop_name;
		}

		public String getTechnician_name() {
			return technician_name;
		}
	}
}

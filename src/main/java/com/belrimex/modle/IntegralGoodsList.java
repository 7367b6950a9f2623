/*
 * The points-mall reply: for each good, its id, name, cost, two pictures and an explanation, all
 * as strings.
 */
package com.belrimex.modle;

import java.util.List;

/** Goods of the points mall; cost is in points. */
public class IntegralGoodsList extends BaseData {
	public List<IntegralGoodsInfo> data;

	public List<IntegralGoodsInfo> getData() {
		return data;
	}

	public class IntegralGoodsInfo {
		public String id;
		public String name;
		/**
		 * Points kept as text, so parse it before doing any arithmetic or comparison with it.
		 */
		public String cost;
		public String pic_logo;
		public String pic_thwartwise;
		public String explain;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCost() {
			return cost;
		}

		public String getPicLogo() {
			return pic_logo;
		}

		public String getPicThwartwise() {
			return pic_thwartwise;
		}

		public String getExplain() {
			return explain;
		}
	}
}

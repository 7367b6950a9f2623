/*
 * Maps a reply whose data is a list of recharge packages. Every value, price and coin count
 * included, is kept as a String, so callers parse the numbers themselves.
 */
package com.belrimex.modle;

import java.util.List;

/** Recharge packages: price in cents buys dada_coin 达达币. */
public class RechargePackageList extends BaseData {
	public List<RechargePackageInfo> data;

	public List<RechargePackageInfo> getData() {
		return data;
	}

	public class RechargePackageInfo {
		public String id;
		public String name;
		public String price;
		public String dada_coin;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getDada_coin() {
			return dada_coin;
		}
	}
}

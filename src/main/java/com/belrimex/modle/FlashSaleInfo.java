package com.belrimex.modle;

/** How many of a flash-sale product the user has bought already. */
public class FlashSaleInfo extends BaseData {
	public FlashSaleData data;

	public FlashSaleData getData() {
		return data;
	}

	public class FlashSaleData {
		public String have_buy;

		public String getHave_buy() {
			return have_buy;
		}
	}
}

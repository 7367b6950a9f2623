/*
 * Wraps a single IntegralGoodsList.IntegralGoodsInfo in data, reusing that type instead of
 * declaring its own.
 */
package com.belrimex.modle;

public class IntegralGoodsDetail extends BaseData {
	public IntegralGoodsList.IntegralGoodsInfo data;

	public IntegralGoodsList.IntegralGoodsInfo getData() {
		return data;
	}

	public void setData(IntegralGoodsList.IntegralGoodsInfo data) {
		this.data = data;
	}
}

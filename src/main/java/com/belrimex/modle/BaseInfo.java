package com.belrimex.modle;

/** Basic information; the profile screen only declares a field of its inner type. */
public class BaseInfo extends BaseData {
	public class BaseInfomation {
	}
}

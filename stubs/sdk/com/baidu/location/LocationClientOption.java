/* Stand-in for the Baidu location SDK (not served by any registry): what a LocationClient is asked for. */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	/** The stand-in gives Baidu's own coordinates (bd09ll), the type both callers ask for. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setAddrType(String addrType) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}

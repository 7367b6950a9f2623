/* Stand-in for the Baidu location SDK (not served by any registry): one position fix. */
package com.baidu.location;

public class BDLocation {
	/** A fix from GPS, from the network, or from the offline data: the kinds that give a place. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;
	/** No fix: no network, or no right to locate. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final String city;
	private final String addrStr;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, String city, String addrStr, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** How far off the fix may be, in metres. */
	public float getRadius() {
		return 30f;
	}
}

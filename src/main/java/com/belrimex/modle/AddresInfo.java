/*
 * Holds one search result. The coordinates are kept as text, so a caller parses them before using
 * them as numbers; public fields and the setters write the same values.
 */
package com.belrimex.modle;

/** A place found by the address search: name, address and its coordinates. */
public class AddresInfo {
	public String name;
	public String address;
	public String latitude;
	public String longitude;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}

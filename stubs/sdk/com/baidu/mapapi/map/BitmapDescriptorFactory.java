/* Stand-in for the Baidu map SDK (not served by any registry): makes marker images (needs no Context). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

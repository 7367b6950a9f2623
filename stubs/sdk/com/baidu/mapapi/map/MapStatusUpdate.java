/* Stand-in for the Baidu map SDK (not served by any registry): a change of the map status. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus status;
	private final float zoom;

	/** A whole new status, or (status null) only a new zoom. */
	MapStatusUpdate(MapStatus status, float zoom) {
		this.status = status;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return status != null ? status : new MapStatus(current.target, zoom);
	}
}

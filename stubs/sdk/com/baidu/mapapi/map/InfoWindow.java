/* Stand-in for the Baidu map SDK (not served by any registry): a window over the map (held only as a field type). */
package com.baidu.mapapi.map;

public class InfoWindow {
}

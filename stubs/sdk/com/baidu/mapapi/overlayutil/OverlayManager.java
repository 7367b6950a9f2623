/* Stand-in for the Baidu map SDK's overlay helper (not served by any registry); held only as a field type. */
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}

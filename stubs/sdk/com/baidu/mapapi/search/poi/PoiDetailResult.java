/* Stand-in for the Baidu map SDK's place search (not served by any registry): a place's details (never asked for). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

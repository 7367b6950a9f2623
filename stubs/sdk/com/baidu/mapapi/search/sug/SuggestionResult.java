/* Stand-in for the Baidu map SDK's suggestion search (not served by any registry): suggestions found. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}

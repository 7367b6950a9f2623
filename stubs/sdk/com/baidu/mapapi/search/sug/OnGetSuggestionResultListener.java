/* Stand-in for the Baidu map SDK's suggestion search (not served by any registry): receives suggestions. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}

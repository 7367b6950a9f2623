/* Stand-in for the Baidu map SDK's suggestion search (not served by any registry): it holds its listener; no suggestion is asked for. */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: its listener is let go. */
	public void destroy() {
		listener = null;
	}
}

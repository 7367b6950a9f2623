/*
 * Stand-in for the Baidu map SDK's place search (not served by any registry). searchInCity answers
 * the listener on the main thread with the places of the list below that lie in the city asked
 * for ("常州" or "常州市") and whose name or address holds the keyword, ten to a page from page 0,
 * or with RESULT_NOT_FOUND when none does. After destroy it answers no more.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_CAPACITY = 10;
	private static final String[][] PLACES = {
			{"常州火车站", "常州市天宁区竹林西路", "常州市", "31.7916", "119.9720"},
			{"红梅公园", "常州市天宁区红梅北路", "常州市", "31.7929", "119.9886"},
			{"天宁寺", "常州市天宁区延陵东路", "常州市", "31.7799", "119.9786"},
			{"南大街商业街", "常州市钟楼区南大街", "常州市", "31.7775", "119.9530"},
			{"恐龙园", "常州市新北区汉江路", "常州市", "31.8275", "119.9760"},
			{"武进万达广场", "常州市武进区延政中路", "常州市", "31.7185", "119.9445"},
			{"南京火车站", "南京市玄武区龙蟠路", "南京市", "32.0877", "118.7973"},
			{"无锡火车站", "无锡市梁溪区兴源北路", "无锡市", "31.5880", "120.3050"},
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<>();
		for (String[] p : PLACES) {
			boolean inCity = p[2].equals(option.city) || p[2].equals(option.city + "市");
			if (inCity && (p[0].contains(option.keyword) || p[1].contains(option.keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = p[0];
				info.address = p[1];
				info.city = p[2];
				info.location = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
				found.add(info);
			}
		}
		int from = Math.min(found.size(), option.pageNum * PAGE_CAPACITY);
		final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
		final OnGetPoiSearchResultListener to = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					to.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: its listener is let go and hears no more answers. */
	public void destroy() {
		listener = null;
	}
}

/*
 * Stand-in for the Baidu location SDK (not served by any registry): a device that stays at one
 * place. start() hands the registered listeners that fix on the main thread, and again every scan
 * span of the option when the span is 1000 ms or more (once when it is below); stop() ends it.
 * The fix is named by the setting dadajs.location, `city,longitude,latitude[,address]` (the
 * address defaults to the city); without it, 常州市 at 119.974, 31.811, address 常州市天宁区. A
 * setting without coordinates (e.g. `none`) gives a failed fix, as with no network or no right to
 * locate: type TypeCriteriaException, coordinates 4.9E-324, no city or address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_FIX = "常州市,119.974,31.811,常州市天宁区";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation fix = fix();
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(fix);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}

	private BDLocation fix() {
		String[] f = System.getProperty("dadajs.location", DEFAULT_FIX).split(",");
		if (f.length < 3) {
			return new BDLocation(BDLocation.TypeCriteriaException, null, null, Double.MIN_VALUE, Double.MIN_VALUE);
		}
		String city = f[0].trim();
		String address = f.length > 3 ? f[3].trim() : city;
		double longitude = Double.parseDouble(f[1].trim());
		double latitude = Double.parseDouble(f[2].trim());
		return option.isNeedAddress
				? new BDLocation(BDLocation.TypeNetWorkLocation, city, address, latitude, longitude)
				: new BDLocation(BDLocation.TypeNetWorkLocation, null, null, latitude, longitude);
	}
}

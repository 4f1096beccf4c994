// Stand-in for the Baidu search SDK, which can't be had here: no network; reverse geocoding answers with an address built from the given coordinates.
// With no map data, province, city and district stay empty and the street is the coordinates as text.
// The answer comes later on the main thread, as the SDK's does.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		if (location == null)
			return false;
		final ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
		address.street = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(location, address));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}

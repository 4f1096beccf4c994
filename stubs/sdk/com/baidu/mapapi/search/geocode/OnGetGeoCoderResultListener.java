// Stand-in for the Baidu search SDK, which can't be had here: no network; reverse geocoding answers with an address built from the given coordinates.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

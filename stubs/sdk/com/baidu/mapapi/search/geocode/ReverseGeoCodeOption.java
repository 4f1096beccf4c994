// Stand-in for the Baidu search SDK, which can't be had here: no network; reverse geocoding answers with an address built from the given coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}

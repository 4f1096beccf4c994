// Stand-in for the Baidu map SDK, which can't be had here: no tiles, no network; the map only keeps its state.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

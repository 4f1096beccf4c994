// Stand-in for the Baidu map SDK, which can't be had here: no tiles, no network; the map only keeps its state.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private LatLng target = new LatLng(0, 0);
	private float zoom = 12;
	private OnMapTouchListener touchListener;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null)
			target = update.status.target;
		if (!Float.isNaN(update.status.zoom))
			zoom = update.status.zoom;
	}

	/** No animation: the status is set at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** There is no location layer to draw. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	/** There are no overlays to remove. */
	public void clear() {
	}

	void touch(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
	}
}

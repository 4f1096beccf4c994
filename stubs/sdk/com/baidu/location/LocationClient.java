// Stand-in for the Baidu location SDK, which can't be had here: no GPS or network positioning.
// The device's position is stood in for by one fixed point (central Beijing, city "北京市"),
// delivered once on start() and once on each requestLocation() while started, later on the main thread.
package com.baidu.location;

import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static final double LATITUDE = 39.915;
	private static final double LONGITUDE = 116.404;
	private static final float RADIUS = 100f;
	private static final String CITY = "北京市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		deliver();
		return 0;
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener listener : listeners)
					listener.onReceiveLocation(new BDLocation(LATITUDE, LONGITUDE, RADIUS, CITY));
			}
		});
	}
}

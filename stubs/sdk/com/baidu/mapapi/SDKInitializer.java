// Stand-in for the Baidu map SDK, which can't be had here: no tiles, no network; the map only keeps its state.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

// Stand-in for the Baidu search SDK, which can't be had here: no network; reverse geocoding answers with an address built from the given coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

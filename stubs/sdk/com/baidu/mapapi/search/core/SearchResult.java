// Stand-in for the Baidu search SDK, which can't be had here: no network; reverse geocoding answers with an address built from the given coordinates.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

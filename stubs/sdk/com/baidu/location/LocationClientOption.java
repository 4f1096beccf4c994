// Stand-in for the Baidu location SDK, which can't be had here: no GPS or network positioning.
// The options are accepted; the stand-in client answers the same way whatever they say.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}

// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	boolean needAddress;
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

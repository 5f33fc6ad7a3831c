// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.navisdk.model.datastruct;

/** A route point; coordinates in degrees times 100000, as the app gives them. */
public class RoutePlanNode {
	private final int latitude;
	private final int longitude;
	private final String name;

	public RoutePlanNode(int latitude, int longitude, int from, String name, String description) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}

	public int getLatitudeE6() {
		return latitude;
	}

	public int getLongitudeE6() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}

// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.navisdk.comapi.mapcontrol;

/** Keeps the map state the app sets; there is no renderer to apply it to. */
public class BNMapController {
	private static final BNMapController instance = new BNMapController();
	private float level;
	private int layerMode;
	private int centerX, centerY;
	private int compassX, compassY;
	private boolean paused;

	public static BNMapController getInstance() {
		return instance;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public void setLayerMode(int layerMode) {
		this.layerMode = layerMode;
	}

	/** x is the longitude and y the latitude, in degrees times 100000. */
	public void locateWithAnimation(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public void resetCompassPosition(int x, int y, int unused) {
		compassX = x;
		compassY = y;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}

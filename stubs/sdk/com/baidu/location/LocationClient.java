// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reports the device's last known position from LocationManager to its listeners. */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Unlike the Baidu SDK, which obtains fresh fixes itself and can keep reporting, this stub
	 * reports at most once per start. It reports only a position LocationManager already knows,
	 * and calls no listener when none is known.
	 */
	public void start() {
		started = true;
		new Thread(new Runnable() {
			public void run() {
				final BDLocation location = lastKnown();
				if (location == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							if (started) {
								l.onReceiveLocation(location);
							}
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					return new BDLocation(l.getLatitude(), l.getLongitude(), address(l));
				}
			}
		} catch (SecurityException e) {
			// no location permission: no known position
		}
		return null;
	}

	private String address(Location l) {
		if (!option.needAddress || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				sb.append(a.getAddressLine(i));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Checks RoutePlanDemo, which plans a route from the device's last known position to the point in
 * its intent, and the BNavigatorActivity it opens. deviceAt grants fine location and feeds the
 * location manager a GPS fix; other tests call it to place the device. Without a fix, a tap only
 * toasts. With one, the first tap plans without starting anything and the second starts the
 * navigator.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Plan from the device's position to the given point, then open the navigator. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanDemoTest {
	/** Gives the device a last known position. */
	static void deviceAt(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// Robolectric's location manager reports this as the latest GPS position.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
	}

	@Test
	public void tapBeforeTheFirstFixWaits() {
		RoutePlanDemo plan = Robolectric.buildActivity(RoutePlanDemo.class, new Intent()).setup().get();
		plan.findViewById(R.id.online_calc_btn).performClick();
		assertEquals("正在定位,请稍后", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plansFromHereThenNavigates() throws Exception {
		deviceAt(22.25, 113.75);

		Intent in = new Intent().putExtra("latitude", 30.5).putExtra("longitude", 114.25).putExtra("address", "光谷");
		RoutePlanDemo plan = Robolectric.buildActivity(RoutePlanDemo.class, in).setup().get();
		// The fix arrives asynchronously, so mLocation is read reflectively until it is set.
		Backend.waitFor(() -> ReflectionHelpers.getField(plan, "mLocation") != null);
		plan.findViewById(R.id.online_calc_btn).performClick();
		// The first tap only plans; nothing is started yet.
		assertNull(Backend.started(plan));
		plan.findViewById(R.id.online_calc_btn).performClick();

		Intent navi = shadowOf(plan).getNextStartedActivity();
		BNavigatorActivity nav = Robolectric.buildActivity(BNavigatorActivity.class, navi).setup().get();
		assertTrue(((TextView) nav.findViewById(R.id.tv_route)).getText().toString().endsWith(" -> 光谷"));
		// Coordinates are shown as degrees times 100000, longitude first: 113.75 becomes 11375000
		// and 22.25 becomes 2225000.
		assertEquals("起点: 11375000, 2225000", ((TextView) nav.findViewById(R.id.tv_start)).getText().toString());
		assertEquals("终点: 11425000, 3050000", ((TextView) nav.findViewById(R.id.tv_end)).getText().toString());
	}
}

/*
 * Covers signing in. A signed-out MainActivity hands over to LoginActivity, whose button either
 * toasts an error or finishes after loading the user, score, coins and contacts. The login helper
 * fills both fields, clicks, and waits for whichever of the two outcomes comes first. The last
 * test follows the intent LoginActivity started into MainActivity. Through latitudeOnServer and
 * the feed, it checks that the device's position reaches the server and is used for distances.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvonia.chatui.Backend;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start sends a signed-out user to LoginActivity; a registered user logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void signedOutStartShowsLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a signed-in user, MainActivity finishes at once and starts LoginActivity
		// instead.
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), Backend.started(main));
	}

	private LoginActivity login(String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.bt_login).performClick();
		// The login click is asynchronous, so the wait ends on either a finish (success) or a
		// toast (refusal); the toast record is cleared beforehand so only this attempt's toast
		// counts.
		Backend.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void logsInAndLandsOnMainWithBothTabs() throws Exception {
		String phone = Backend.register("小明");
		String friend = Backend.register("小红");
		// Making the two users friends lets the login load 小红 into the contact list.
		Backend.post("addFriendOk.action", "myName", phone, "friendName", friend);

		LoginActivity refused = login(phone, "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());

		LoginActivity login = login(phone, "pw");
		assertEquals(MainActivity.class.getName(), Backend.started(login));
		assertEquals(phone, login.mConfig.getUser().getUsername());
		// This first login of the day scores 10 and leaves the coins at 110.
		assertEquals("10", login.mConfig.getScore());
		assertEquals("110", login.mConfig.getMoney());
		assertEquals("小红", DemoApplication.getInstance().getContactList().get(friend).getNick());

		// The login bonus is given once a day: a second login scores nothing and keeps the coins.
		LoginActivity again = login(phone, "pw");
		assertEquals("0", again.mConfig.getScore());
		assertEquals("110", again.mConfig.getMoney());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());
		// MainActivity keeps the signed-in phone number in a static field.
		assertEquals(phone, MainActivity.usernames);
		assertNotNull(main.findViewById(R.id.vPager));
		assertNotNull(main.findViewById(R.id.mgl_user_grid));
		main.finish();
	}

	/**
	 * Reads the latitude the server holds by logging in directly; checked exceptions become an
	 * AssertionError so the method can sit inside a waitFor condition.
	 */
	static String latitudeOnServer(String phone) {
		try {
			return Backend.post("loginUsercfg.action", "usercfg.username", phone, "usercfg.password", "pw")
					.getJSONObject("jsonDataBean").getJSONObject("result").optString("latitude");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void signedInStartReportsTheDevicePosition() throws Exception {
		RoutePlanDemoTest.deviceAt(30.5, 120.456);
		// The post lies at 31.5, one degree of latitude from the device's 30.5 on the same
		// longitude, which the row later shows as 111.19 km.
		FoundFragmentTest.talk(Backend.signIn(Backend.register("小远")), "远处", "31.5");
		String phone = Backend.register("小定");

		LoginActivity login = login(phone, "pw");
		// MainActivity is built from the intent LoginActivity started, as after a real login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The position is reported in the background, so the server's copy is polled until it
		// matches the device.
		Backend.waitFor(() -> "30.5".equals(latitudeOnServer(phone)));
		FoundFragment found = FoundFragmentTest.found(main);
		found.getView().findViewById(R.id.tv_found).performClick();
		ListView all = FoundFragmentTest.list(found.foundFragment);
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("111.19千米", FoundFragmentTest.shown(row, R.id.tv_distance));
		// A long click on the post's text asks whether to copy it.
		row.findViewById(R.id.tv_content).performLongClick();
		assertEquals("是否复制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}

/*
 * Signs in, stores a password containing HTML special characters, then opens the VIP and mall
 * items from MainActivity's menu in turn. Each item's intent is built into whatever activity class
 * it names. The test then waits for its WebView to receive HTML through loadDataWithBaseURL. It
 * checks that the form posts over https, carries the user name, escapes the password and submits
 * BackLoginForm automatically.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.R;
import com.alvonia.chatui.utils.ObjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's mall and VIP pages submit a login form with the user's name and password. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@Test
	public void menuOpensBothWebLogins() throws Exception {
		Backend.start();
		String phone = Backend.register("小网");
		User user = Backend.signIn(phone);
		// The value contains < and &, so the page must escape them as &lt; and &amp; to keep the
		// attribute intact. It is set on both the saved user object and the application.
		user.setPassword("a<b&c");
		ObjectUtils.saveObject(DemoApplication.getInstance(), "user", user);
		DemoApplication.getInstance().setPassword("a<b&c");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		for (int item : new int[] {R.id.tv_vip, R.id.tv_shopping}) {
			main.findViewById(R.id.ll_menu).performClick();
			shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The class is read from the intent, so the test does not depend on which activity
			// each item opens.
			Activity web = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Each page has its own WebView id.
			WebView view = web.findViewById(item == R.id.tv_vip ? R.id.wv_vip : R.id.shop_webview);
			Backend.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
			String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
			assertTrue(html.contains("action=\"https://"));
			assertTrue(html.contains("name=\"username\" value=\"" + phone + "\""));
			assertTrue(html.contains("name=\"password\" value=\"a&lt;b&amp;c\""));
			assertTrue(html.endsWith("<script>document.forms['BackLoginForm'].submit();</script>"));
		}
		main.finish();
	}
}

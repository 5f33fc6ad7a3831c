/*
 * Tests Xiugaimima, the screen that sets a pay password once the login password is right. The set
 * helper fills the login field and the two pay fields, submits, and waits for the resulting toast.
 * The tests then check whether the screen finished. One run enters through MainActivity's menu and
 * confirms the new pay password with the checkPayPassword action; the other feeds mismatched,
 * wrong and empty input.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay password is set from the menu. */
@RunWith(RobolectricTestRunner.class)
public class XiugaimimaTest {
	private User me;

	@Before
	public void setUp() throws Exception {
		// The registered account is expected to have the login password pw, which the tests use as
		// the correct one.
		me = Backend.signIn(Backend.register("小明"));
	}

	private Xiugaimima set(Intent intent, String login, String pay, String again) throws Exception {
		// A new screen is built for each submit, so no input carries over between cases.
		Xiugaimima screen = Robolectric.buildActivity(Xiugaimima.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.xiu_mima)).setText(login);
		((EditText) screen.findViewById(R.id.xiu_zhi1)).setText(pay);
		((EditText) screen.findViewById(R.id.xiu_zhi2)).setText(again);
		// Reset so that only this submit's toast ends the wait.
		ShadowToast.reset();
		screen.findViewById(R.id.xiu_denglu).performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return screen;
	}

	@Test
	public void setsPayPasswordFromTheMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_pay_password).performClick();
		// The menu's own intent is used as it is, so the screen gets whatever extras the menu
		// passes.
		Xiugaimima screen = set(shadowOf(main).getNextStartedActivity(), "pw", "1234", "1234");
		assertEquals("设置支付密码成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Confirms the change on the server by asking it to check 1234 for this user id.
		assertEquals("支付密码正确!", Backend.post("checkPayPassword.action", "usercfg.userid", me.getUserid(),
				"usercfg.payPassword", "1234").getJSONObject("jsonDataBean").getString("result"));
		main.finish();
	}

	@Test
	public void refusesDifferingPasswordsAndWrongLoginPassword() throws Exception {
		assertFalse(set(new Intent(), "pw", "1234", "4321").isFinishing());
		assertEquals("两次密码必须相同", ShadowToast.getTextOfLatestToast());
		assertFalse(set(new Intent(), "wrong", "1234", "1234").isFinishing());
		assertEquals("登录密码错误!", ShadowToast.getTextOfLatestToast());
		// All-empty input gets a generic error toast, and the screen stays open.
		assertFalse(set(new Intent(), "", "", "").isFinishing());
		assertEquals("有误", ShadowToast.getTextOfLatestToast());
	}
}

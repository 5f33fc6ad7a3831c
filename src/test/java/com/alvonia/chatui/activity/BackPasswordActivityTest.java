/*
 * Runs password recovery against the local backend. The path goes from the login screen's link
 * through sending a code, refusing a wrong code and saving a new password, to logging in with that
 * password. A second case opens the set-password screen directly for a phone number that was never
 * registered. Navigation, field entry and toast capture use helpers from RegisterActivityTest.
 */
package com.alvonia.chatui.activity;

import static com.alvonia.chatui.activity.RegisterActivityTest.next;
import static com.alvonia.chatui.activity.RegisterActivityTest.set;
import static com.alvonia.chatui.activity.RegisterActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Recover a password from the login screen's link; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class BackPasswordActivityTest {
	@Before
	public void setUp() {
		// Starts the server once and points AsyncWebservice.BASE_URL at it, so the activities'
		// requests reach it.
		Backend.start();
	}

	@Test
	public void recoversPasswordAndLogsIn() throws Exception {
		String phone = Backend.register("忘");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.tv_forget_password).performClick();
		BackPasswordActivity b = next(l, BackPasswordActivity.class);
		set(b, R.id.et_phone, phone);
		Button send = b.findViewById(R.id.bt_send_code);
		assertEquals("验证码发送成功", toast(b, send::performClick));
		// After a send the button shows a countdown from "60" and cannot be clicked, which blocks
		// a second send while it runs.
		assertEquals("60", send.getText().toString());
		assertFalse(send.isClickable());

		// No SMS arrives in the test, so the expected code is read from the activity's private
		// mMsgCode field.
		String code = ReflectionHelpers.getField(b, "mMsgCode");
		set(b, R.id.et_code, code + "1");
		assertEquals("验证码错误", toast(b, () -> b.next(null)));
		// A wrong code leaves the user on this screen.
		assertNull(shadowOf(b).getNextStartedActivity());
		set(b, R.id.et_code, code);
		b.next(null);
		SetingPasswordActivity s = next(b, SetingPasswordActivity.class);
		set(s, R.id.et_pwd, "new");
		set(s, R.id.et_confirm_pwd, "new");
		assertEquals("修改密码成功", toast(s, () -> s.next(null)));
		next(s, LoginActivity.class);
		assertTrue(RegisterActivityTest.login(phone, "new").isFinishing());
	}

	@Test
	public void refusesDifferingPasswordsAndUnknownPhone() throws Exception {
		// newPhone gives a number nobody registered, so the server has no account to update and
		// replies with "修改失败".
		Intent i = new Intent().putExtra("phone", Backend.newPhone());
		SetingPasswordActivity s = Robolectric.buildActivity(SetingPasswordActivity.class, i).setup().get();
		set(s, R.id.et_pwd, "a");
		set(s, R.id.et_confirm_pwd, "b");
		assertEquals("两次密码不相同", toast(s, () -> s.next(null)));
		set(s, R.id.et_confirm_pwd, "a");
		assertEquals("修改失败", toast(s, () -> s.next(null)));
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}

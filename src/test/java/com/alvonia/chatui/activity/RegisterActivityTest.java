/*
 * Drives RegisterActivity from LoginActivity's register link and checks what the server stores and
 * answers. form fills every field. The SMS code is read back from the activity, sex and birthday
 * go through their dialogs, and the avatar comes from a faked camera or gallery result. The tests
 * then call register directly and read the answer through the toast helper. next, toast, set and
 * login are static and take the activity they work on as an argument.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register from the login screen's link, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opens the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Fails unless the last started activity is of type c, then builds that activity from the
		// same intent so its extras arrive.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String toast(Activity a, Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		// Either outcome ends the wait, the activity finishing or a toast appearing; the toast
		// record is cleared first so an older toast cannot end it.
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(l, R.id.username, phone);
		set(l, R.id.password, password);
		toast(l, () -> l.findViewById(R.id.bt_login).performClick());
		return l;
	}

	/** Fills the form as a user does: code by SMS, sex, birthday, avatar (taken or picked). */
	private RegisterActivity form(String phone, String recommender, boolean take) throws Exception {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.tv_register).performClick();
		RegisterActivity r = next(l, RegisterActivity.class);
		set(r, R.id.username, phone);
		Button send = r.findViewById(R.id.bt_send);
		// Sending the code turns the button into a countdown starting at 60 and makes it
		// unclickable.
		assertEquals("验证码发送成功", toast(r, send::performClick));
		assertEquals("60", send.getText().toString());
		assertFalse(send.isClickable());
		set(r, R.id.et_code, ReflectionHelpers.getField(r, "mMsgCode"));
		set(r, R.id.password, "pw");
		set(r, R.id.et_nickname, "小芳");
		set(r, R.id.et_email, "f@b.c");
		set(r, R.id.recommended, recommender);

		r.findViewById(R.id.tv_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_man).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		r.findViewById(R.id.tv_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and the field reads 1990-5-3.
		date.updateDate(1990, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ImageView head = r.findViewById(R.id.iv_head);
		Drawable before = head.getDrawable();
		head.performClick();
		shadowOf(r.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(take ? R.id.takePhotoBtn : R.id.pickPhotoBtn).performClick();
		// The camera request carries EXTRA_OUTPUT, the file it is to write; the gallery request
		// has none, so a temporary file is created instead.
		Intent request = shadowOf(r).getNextStartedActivity();
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath()) : File.createTempFile("head", ".png");
		try (FileOutputStream s = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, s);
		}
		// Either way, the result points at the file just written, an 8 by 8 PNG.
		shadowOf(r).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The avatar is set asynchronously; a changed drawable shows that the chosen image
		// arrived.
		Backend.waitFor(() -> head.getDrawable() != before);
		return r;
	}

	@Test
	public void registersWithAvatarAndLogsIn() throws Exception {
		String phone = Backend.newPhone();
		RegisterActivity r = form(phone, Backend.register("荐"), false);
		TextView sex = r.findViewById(R.id.tv_sex);
		assertEquals("男", sex.getText().toString());
		// The sex is kept as the tag "1" next to the label 男, and the server returns it as 1.
		assertEquals("1", sex.getTag());
		assertEquals("1990-5-3", ((TextView) r.findViewById(R.id.tv_birthday)).getText().toString());

		assertEquals("注册成功!", toast(r, () -> r.register(null)));
		assertTrue(r.isFinishing());
		User user = login(phone, "pw").mConfig.getUser();
		assertEquals("小芳", user.getRealname());
		assertEquals(1, user.getSex());
		assertEquals("1990-5-3", user.getBirthday());
		// The uploaded avatar's stored path begins with /upload/.
		assertTrue(user.getPic().startsWith("/upload/"));
	}

	@Test
	public void cancelledPhotoOrUnknownPickLeavesNoDialog() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		for (int button : new int[] {R.id.takePhotoBtn, R.id.pickPhotoBtn}) {
			r.findViewById(R.id.iv_head).performClick();
			shadowOf(r.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
			// The camera result is a cancel and the gallery result points at a content URI with
			// nothing behind it; neither may leave the loading dialog showing.
			shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), button == R.id.takePhotoBtn
					? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
			assertFalse(r.isShowingLoadDialog());
		}
		// The unreadable gallery URI ends with this toast.
		assertEquals("文件选择失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksAndServerCodes() throws Exception {
		// The phone is already registered and the recommender is a new number, so the local checks
		// run first and the server codes follow.
		RegisterActivity r = form(Backend.register("旧"), Backend.newPhone(), true);
		set(r, R.id.password, "");
		assertEquals("密码不能为空！", toast(r, () -> r.register(null)));
		set(r, R.id.password, "pw");
		set(r, R.id.recommended, "");
		assertEquals("推荐人不能为空!", toast(r, () -> r.register(null)));
		set(r, R.id.recommended, Backend.newPhone());
		EditText code = r.findViewById(R.id.et_code);
		String sent = code.getText().toString();
		// A code with a digit appended is refused, and so is a different code of the same length;
		// 654321 is used when the sent code happens to be 123456, so the two never match.
		code.setText(sent + "1");
		assertEquals("验证码错误", toast(r, () -> r.register(null)));
		code.setText("123456".equals(sent) ? "654321" : "123456");
		assertEquals("验证码错误", toast(r, () -> r.register(null)));
		code.setText(sent);

		// Code 0: the phone is taken; code 2: an unknown recommender, registered all the same.
		assertEquals("该用户名已被注册!", toast(r, () -> r.register(null)));
		// A taken phone leaves the form open for another try.
		assertFalse(r.isFinishing());
		set(r, R.id.username, Backend.newPhone());
		assertEquals("推荐人不存在,注册成功!", toast(r, () -> r.register(null)));
		assertTrue(r.isFinishing());
	}
}

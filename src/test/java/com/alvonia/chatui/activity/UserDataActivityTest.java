/*
 * Exercises UserDataActivity, the profile screen opened with a user name in the mMsgUserName
 * extra, as seen by the account signed in during setUp. The tests cover another user's profile
 * (relation label, follow, friend request, private chat and enlarged avatar), how an existing
 * follow or friendship changes the buttons, and the remark flow through Removersbeizhu. They also
 * cover clicks made before a profile loads, self-checks after the signed-in account switches, and
 * the own profile reached from MainActivity's menu through to ModifyUserDataActivity. The static
 * helpers are package-visible, so other tests in this package can use them.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.webserver.AsyncWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Own and other users' profiles: relation, follow, friend request, chat, remark, picture. */
@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
	/**
	 * The signed-in account, created again before every test.
	 */
	private User me;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// register yields the account name that signIn takes to log in.
		me = Backend.signIn(Backend.register("我"));
	}

	private static UserDataActivity open(String name) throws Exception {
		UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class,
				new Intent().putExtra("mMsgUserName", name)).setup().get();
		// The relation label is filled only once the profile arrives, so a non-empty tv_between
		// shows that loading finished. Tests that need to click earlier build the activity
		// directly instead.
		Backend.waitFor(() -> text(a, R.id.tv_between).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the toast it leads to. */
	static String click(View v) throws Exception {
		// Resets first so that a toast from an earlier step cannot end the wait. The click's toast
		// may come later than the click.
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String click(Activity a, int id) throws Exception {
		return click(a.findViewById(id));
	}

	/** Starts the screen that the given one asked for, which must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the next started intent from the shadow, so each call consumes one intent. The
		// class check fails at once if the screen launched something else, and the same intent
		// then builds the target.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens MainActivity's user menu and taps an item. */
	static <T extends Activity> T fromMenu(int item, Class<T> screen) {
		// Fragment 1 of the main screen is expected to hold the menu button. Clicking it opens a
		// PopupWindow, which the application shadow exposes as its latest popup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ll_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return next(main, screen);
	}

	@Test
	public void otherUserIsFollowedAskedChattedAndEnlarged() throws Exception {
		String other = Backend.register("小红");
		UserDataActivity a = open(other);
		assertEquals("小红", text(a, R.id.tv_title_nick));
		// With no follow or friendship yet, the label shows the stranger text.
		assertEquals("陌生人", text(a, R.id.tv_between));
		assertEquals("关注成功", click(a, R.id.ll_focus));
		// A second follow is refused; the relation test later sees the same refusal text in the
		// label.
		assertEquals("以关注不能重复关注", click(a, R.id.ll_focus));
		assertEquals(a.getString(R.string.send_successful), click(a, R.id.ll_add_friends));
		a.findViewById(R.id.ll_private_chat).performClick();
		// Private chat passes the other user's name as userId.
		assertEquals(other, shadowOf(a).getNextStartedActivity().getStringExtra("userId"));
		// By this point the other user is stored locally with their nick, and a new UserDao can
		// read it back.
		assertEquals("小红", new UserDao(a).findFriends(other).getRealName());
		a.findViewById(R.id.iv_head).performClick();
		// The expected avatar URL is only the base URL without /json/, so the new user's picture
		// path adds nothing to it.
		assertEquals(AsyncWebservice.BASE_URL.replace("/json/", ""),
				shadowOf(a).getNextStartedActivity().getStringExtra("remotepath"));
	}

	@Test
	public void relationDecidesFollowRemarkAndContact() throws Exception {
		// followed gets a one-way follow (addFriend) and friend gets a confirmed friendship
		// (addFriendOk), both set up directly through Backend.
		String followed = Backend.register("关注的"), friend = Backend.register("朋友");
		Backend.post("addFriend.action", "myName", me.getUsername(), "friendName", followed);
		Backend.post("addFriendOk.action", "myName", me.getUsername(), "friendName", friend);
		UserDataActivity a = open(followed);
		assertEquals("以关注", text(a, R.id.tv_between));
		a.findViewById(R.id.ll_focus).performClick();
		// Clicking follow on a user already followed puts the refusal into the relation label
		// instead of a toast.
		assertEquals("以关注不能重复关注", text(a, R.id.tv_between));

		UserDataActivity b = open(friend);
		assertEquals("好友", text(b, R.id.tv_between));
		// For a friend the remark entry is visible.
		assertTrue(b.findViewById(R.id.remark).isShown());
		// With the friend also saved as a local contact, add-friend opens the AlertDialog screen
		// instead of sending a request.
		new UserDao(b).saveContact(new com.alvonia.chatui.domain.User(friend));
		b.findViewById(R.id.ll_add_friends).performClick();
		assertEquals(b.getString(R.string.This_user_is_already_your_friend), text(next(b, AlertDialog.class), R.id.tv_msg));
		b.findViewById(R.id.remark).performClick();
		Removersbeizhu r = next(b, Removersbeizhu.class);
		// An empty remark is refused and the screen stays open; a non-empty one succeeds and
		// finishes it.
		assertEquals("内容不能为空", click(r, R.id.remove_sure));
		((EditText) r.findViewById(R.id.remove_edit)).setText("老朋友");
		assertEquals("修改备注成功!", click(r, R.id.remove_sure));
		assertTrue(r.isFinishing());
		open(friend);
		// The remark is read back through AsyncWebservice.nick after the profile has loaded again.
		assertEquals("老朋友", AsyncWebservice.nick);
	}

	@Test
	public void buttonsWaitForTheProfile() throws Exception {
		// newPhone gives a name this test never registered, so the test waits only until the load
		// dialog is gone.
		UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class,
				new Intent().putExtra("mMsgUserName", Backend.newPhone())).setup().get();
		Backend.waitFor(() -> !a.isShowingLoadDialog());
		a.findViewById(R.id.ll_focus).performClick();
		a.findViewById(R.id.ll_private_chat).performClick();
		// Without a profile, follow and chat start nothing, yet the friend request still reports
		// success.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.send_successful), click(a, R.id.ll_add_friends));
	}

	@Test
	public void selfChecksRefuseOwnName() throws Exception {
		String other = Backend.register("他");
		UserDataActivity a = open(other);
		Backend.signIn(other); // the account changes while the profile is open
		// The opened name now equals the signed-in account, so all three actions hit their
		// self-checks at click time rather than at load time.
		assertEquals("不能关注自己", click(a, R.id.ll_focus));
		assertEquals("不能和自己聊天", click(a, R.id.ll_private_chat));
		assertEquals("不能加自己为好友", click(a, R.id.ll_add_friends));
	}

	@Test
	public void ownProfileFromMenuOpensPostsAndSavesChanges() throws Exception {
		UserDataActivity a = fromMenu(R.id.tv_my_data, UserDataActivity.class);
		assertEquals("我", text(a, R.id.tv_nickname));
		a.findViewById(R.id.rl_send).performClick();
		// The posts row passes the user's msgUserId to the next screen.
		assertEquals(me.getMsgUserId(), shadowOf(a).getNextStartedActivity().getStringExtra("msgUserID"));
		a.findViewById(R.id.ll_modefy).performClick();
		ModifyUserDataActivity m = next(a, ModifyUserDataActivity.class);
		((EditText) m.findViewById(R.id.et_nickname)).setText("新名字");
		assertEquals("修改成功", click(m, R.id.bt_save));
		// Saving updates the cached user in mConfig, and the login below shows the server stored
		// it too. pw is the password the registered account is expected to have.
		assertEquals("新名字", m.mConfig.getUser().getRealname());
		assertEquals("新名字", Backend.post("loginUsercfg.action", "usercfg.username", me.getUsername(),
				"usercfg.password", "pw").getJSONObject("jsonDataBean").getJSONObject("result").getString("realname"));
	}
}

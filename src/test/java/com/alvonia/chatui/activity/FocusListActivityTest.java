/*
 * Tests FocusListActivity in fans mode, opened from the user menu, and in followed mode, opened
 * with status "10", against the backend. rows counts data rows by leaving out the list's header
 * and footer views. tapIcon clicks the follow icon of the first data row, at adapter position 1
 * after the header. followed reads my followed list straight from the server so the effect of a
 * tap can be checked.
 */
package com.alvonia.chatui.activity;

import static com.alvonia.chatui.activity.FindFindFragmentTest.list;
import static com.alvonia.chatui.activity.UserDataActivityTest.click;
import static com.alvonia.chatui.activity.UserDataActivityTest.fromMenu;
import static com.alvonia.chatui.activity.UserDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.alvonia.chatui.db.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fans ("20": follow back) and followed users (unfollow), paged, a row opening chat. */
@RunWith(RobolectricTestRunner.class)
public class FocusListActivityTest {
	private User me;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		me = Backend.signIn(Backend.register("我"));
	}

	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String tapIcon(ListView l) throws Exception {
		return click(l.getAdapter().getView(1, null, l).findViewById(R.id.iv_focus));
	}

	private String followed(int row) throws Exception {
		return Backend.post("attentionList.action", "msgUserTbl.msgUserId", me.getMsgUserId(), "msgUserTbl.status",
				"10").getJSONObject("jsonDataBean").getJSONArray("result").getJSONObject(row).getString("user_name");
	}

	@Test
	public void fansFromMenuAreFollowedBackAndChatted() throws Exception {
		String fan = Backend.register("粉丝");
		// The fan follows me, which puts the fan on my fans list.
		Backend.post("addFriend.action", "myName", fan, "friendName", me.getUsername());
		FocusListActivity a = fromMenu(R.id.tv_my_fans, FocusListActivity.class);
		ListView l = list(a);
		Backend.waitFor(() -> rows(l) == 1);
		assertEquals("我的粉丝", text(a, R.id.tv_title));
		assertEquals("操作成功", tapIcon(l));
		// Tapping the icon on a fan follows them back, so the fan now heads my followed list.
		assertEquals(fan, followed(0));
		// Following the same fan a second time is reported as failed.
		assertEquals("操作失败", tapIcon(l));
		shadowOf(l).performItemClick(1);
		assertEquals(fan, shadowOf(a).getNextStartedActivity().getStringExtra("userId"));
		// Opening the chat also leaves the fan, with the real name, in the local UserDao.
		assertEquals("粉丝", new UserDao(a).findFriends(fan).getRealName());
	}

	@Test
	public void followedUsersArePagedAndUnfollowed() throws Exception {
		// Eleven followed users exceed the page size of 10, so the eleventh only arrives with a
		// pull-up.
		for (int i = 0; i < 11; i++) {
			Backend.post("addFriend.action", "myName", me.getUsername(), "friendName", Backend.register("星" + i));
		}
		// Read before unfollowing: after the first followed user is removed, this one must be
		// first.
		String second = followed(1);
		FocusListActivity a = Robolectric.buildActivity(FocusListActivity.class,
				new Intent().putExtra("status", "10")).setup().get();
		ListView l = list(a);
		Backend.waitFor(() -> rows(l) == 10);
		assertEquals("我的关注", text(a, R.id.tv_title));
		a.onPullUpToRefresh(null);
		Backend.waitFor(() -> rows(l) == 11);
		assertEquals("操作成功", tapIcon(l));
		// The unfollowed user's row leaves the list, bringing it back to 10 rows.
		Backend.waitFor(() -> rows(l) == 10);
		assertEquals(second, followed(0));
	}
}

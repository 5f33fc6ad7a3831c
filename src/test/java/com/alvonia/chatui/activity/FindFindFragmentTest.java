/*
 * Tests the Discover tab of MainActivity (its second fragment), the group detail screen and the
 * paged MoreUserActivity and MoreGroupActivity lists against the backend. group creates a group
 * with an owner and extra members. list unwraps the ListView inside a pull-to-refresh list. find
 * looks for a rendered row by the text in a given view. The tests locate their own users and
 * groups by text instead of relying on fixed positions. Lists from getRefreshableView have a
 * header at position 0, so data rows start at 1.
 */
package com.alvonia.chatui.activity;

import static com.alvonia.chatui.activity.UserDataActivityTest.click;
import static com.alvonia.chatui.activity.UserDataActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Discover's hot groups and users, the group screen and the paged "more" screens. */
@RunWith(RobolectricTestRunner.class)
public class FindFindFragmentTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	static String group(String owner, int extra) throws Exception {
		// "g" plus a fresh phone number gives a unique hxId, which is also used as the group name
		// so the group can be found by name in lists.
		String hx = "g" + Backend.newPhone();
		Backend.post("addGroupAndAddUser.action", "groupInfoTbl.groupName", hx, "groupInfoTbl.groupRemark", "r",
				"groupInfoTbl.hxId", hx, "msgUserTbl.userName", owner);
		for (int i = 0; i < extra; i++) {
			// Extra members are named after the group with an index, e.g. hx0 to hx39 for 40
			// extras.
			Backend.post("addGroupUser.action", "groupInfoTbl.hxId", hx, "msgUserTbl.userName", hx + i);
		}
		return hx;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Each row is rendered fresh with a null convertView; the first matching position is returned,
	 * or -1 if none matches.
	 */
	static int find(AdapterView<?> list, String text, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void discoverOpensUserGroupAndMore() throws Exception {
		Backend.signIn(Backend.register("我"));
		String hx = group(Backend.register("群主"), 40);
		String user = Backend.register("新朋友");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View find = main.getSupportFragmentManager().getFragments().get(1).getView();
		AdapterView<?> users = find.findViewById(R.id.mgl_user_grid);
		AdapterView<?> groups = find.findViewById(R.id.lv_group_list);
		Backend.waitFor(() -> groups.getCount() > 0);
		int u = find(users, "新朋友", R.id.tv_nickname), g = find(groups, hx, R.id.tv_group_name);
		users.performItemClick(null, u, u);
		// Tapping a user passes that user's phone number as mMsgUserName.
		assertEquals(user, shadowOf(main).getNextStartedActivity().getStringExtra("mMsgUserName"));
		find.findViewById(R.id.ll_more_user).performClick();
		assertEquals(MoreUserActivity.class.getName(), Backend.started(main));
		find.findViewById(R.id.ll_more_group).performClick();
		assertEquals(MoreGroupActivity.class.getName(), Backend.started(main));
		groups.performItemClick(null, g, g);
		GroupSimpleDetailActivity detail = next(main, GroupSimpleDetailActivity.class);
		ListView members = detail.findViewById(R.id.lv_members);
		// The member list shows one row before joining and two after.
		Backend.waitFor(() -> members.getCount() == 1);
		assertEquals("加入成功", click(detail, R.id.bt_join));
		Backend.waitFor(() -> members.getCount() == 2);
		// Joining a second time is refused with "已在群中".
		assertEquals("已在群中", click(detail, R.id.bt_join));
	}

	@Test
	public void moreScreensPageUsersWithDistanceAndGroups() throws Exception {
		String hx = null;
		// Eleven groups and eleven users make sure both lists need more than one page of 10.
		for (int i = 0; i < 11; i++) {
			hx = group("m", 0);
			Backend.register("路人");
		}
		String far = Backend.register("远方");
		Backend.post("updateLongAndLat.action", "usercfg.userid", Backend.signIn(far).getUserid(),
				"usercfg.longitude", "116.4", "usercfg.latitude", "40.0");
		User me = Backend.signIn(Backend.register("我"));
		me.setLatitude("39.9");
		me.setLongitude("116.4");

		MoreUserActivity more = Robolectric.buildActivity(MoreUserActivity.class).setup().get();
		ListView users = list(more);
		Backend.waitFor(() -> users.getCount() > 10);
		assertEquals(1, find(users, "11.12千米", R.id.tv_distance));
		// A reused row of a user without coordinates shows no distance.
		View reused = users.getAdapter().getView(2, users.getAdapter().getView(1, null, users), users);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_distance)).getText().toString());
		int n = users.getCount();
		// After a failed pull-up the next one asks for the same page.
		Backend.failedPullUp(more, more.findViewById(R.id.pull_refresh_list));
		more.onPullUpToRefresh(null);
		Backend.waitFor(() -> users.getCount() > n);
		// Position 11 comes after the header and page one's ten rows, so it shows the first user
		// of the retried page.
		assertEquals("路人", ((TextView) users.getAdapter().getView(11, null, users).findViewById(R.id.tv_nickname)).getText());
		assertEquals(1, find(users, "远方", R.id.tv_nickname));
		shadowOf(users).performItemClick(1);
		assertEquals(far, shadowOf(more).getNextStartedActivity().getStringExtra("mMsgUserName"));

		MoreGroupActivity groups = Robolectric.buildActivity(MoreGroupActivity.class).setup().get();
		ListView list = list(groups);
		Backend.waitFor(() -> list.getCount() > 10);
		Backend.failedPullUp(groups, groups.findViewById(R.id.pull_refresh_list));
		groups.onPullUpToRefresh(null);
		Backend.waitFor(() -> list.getCount() > 12);
		// Position 11 must match the first group that the server returns for page 2 with 10 per
		// page.
		assertEquals(Backend.post("listGroupInfoTbl.action", "pageCtrl.currentPage", "2", "pageCtrl.pageSize", "10")
				.getJSONObject("jsonDataBean").getJSONArray("result").getJSONObject(0).getString("group_name"),
				((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_group_name)).getText());
		int g;
		// Pulls further pages until the last group created in this test appears.
		while ((g = find(list, hx, R.id.tv_group_name)) < 0) {
			int count = list.getCount();
			groups.onPullUpToRefresh(null);
			Backend.waitFor(() -> list.getCount() > count);
		}
		shadowOf(list).performItemClick(g);
		// Tapping a group passes its hxId as "groupid".
		assertEquals(hx, shadowOf(groups).getNextStartedActivity().getStringExtra("groupid"));
	}
}

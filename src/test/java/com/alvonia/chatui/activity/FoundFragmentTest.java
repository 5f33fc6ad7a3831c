/*
 * Checks the three feed pages inside FoundFragment against posts created through Backend, then
 * checks the clicks that leave the feed. The static helpers build the data first: placed registers
 * a user and stores a position, talk posts text at a latitude, and list waits on a page's ListView
 * until rows arrive. The single test opens MainActivity as the first user, reads row contents and
 * bound views, and drives paging through each page's pull callbacks. It then checks which activity
 * each click starts. Other test classes in this package reuse several of these helpers.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.TalkContent;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.alvonia.chatui.fragment.NearFragment;
import com.alvonia.chatui.fragment.NewFoundFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** FoundFragment's three feed pages, their paging and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	/** A new user at (lat, 120.456), signed in. */
	static User placed(String nick, String lat) throws Exception {
		// The first sign-in only supplies the user id that the position update needs; the second
		// returns the user as the server holds it after the update.
		String phone = Backend.register(nick);
		Backend.post("updateLongAndLat.action", "usercfg.userid", Backend.signIn(phone).getUserid(),
				"usercfg.longitude", "120.456", "usercfg.latitude", lat);
		return Backend.signIn(phone);
	}

	/**
	 * Every post uses longitude 120.456, the same as placed, so the distance between a post and a
	 * user depends on latitude alone.
	 */
	static void talk(User u, String text, String lat) throws Exception {
		Backend.post("uploadMany.zengxin", "msgUserId", u.getMsgUserId(), "content", text, "latitude", lat,
				"longitude", "120.456");
	}

	static FoundFragment found(MainActivity main) {
		// The cast fails if the first fragment the manager holds is not a FoundFragment.
		return (FoundFragment) main.getSupportFragmentManager().getFragments().get(0);
	}

	/** The page's list once loaded; position 0 is the pull header. */
	static ListView list(Fragment page) throws Exception {
		ListView lv = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Pages load asynchronously, so the count is polled; more than two entries means rows
		// beyond the pull header have arrived.
		Backend.waitFor(() -> lv.getCount() > 2);
		return lv;
	}

	static String text(ListView lv, int position) {
		return ((TalkContent) lv.getItemAtPosition(position)).getTalk_content();
	}

	static String shown(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String tap(View v) throws Exception {
		// The toast record is cleared first, so the wait ends on the toast this click produces and
		// not on an earlier one.
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pagesListPostsAndRowsOpenTheirScreens() throws Exception {
		User me = placed("小近", "30.123");
		for (int i = 0; i < 11; i++) {
			talk(me, "t" + i, "30.123");
		}
		// 小近 posts 11 times and then 小远 posts 近 and 远, so newest first the order is 远, 近, t10 …
		// t0.
		User other = placed("小远", "31.123");
		talk(other, "近", "30.123");
		talk(other, "远", "31.123");
		// placed left 小远 signed in; signing 小近 in again makes the screen open as the user at
		// 30.123.
		me = Backend.signIn(me.getUsername());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FoundFragment found = found(main);
		found.getView().findViewById(R.id.tv_found).performClick();
		// "1": nearest first; "2": own, friends' and followed users' posts; "3": all, newest first.
		ListView near = list(found.nearFragment), friends = list(found.friendsFragment), all = list(found.foundFragment);
		assertEquals("近", text(near, 1));
		assertEquals("t10", text(friends, 1));
		assertEquals("远", text(all, 1));

		View row = all.getAdapter().getView(1, null, all);
		// 远 was posted at 31.123 and the user is at 30.123 on the same longitude: one degree of
		// latitude, about 111.19 km.
		assertEquals("111.19千米", shown(row, R.id.tv_distance));
		// Reused for a row without a distance, it shows none.
		String lat = main.mConfig.getUser().getLatitude();
		// With the user's latitude blanked, the reused row shows no distance; the value is
		// restored right after, so later rows measure from 30.123 again.
		main.mConfig.getUser().setLatitude("");
		assertEquals("", shown(all.getAdapter().getView(1, row, all), R.id.tv_distance));
		main.mConfig.getUser().setLatitude(lat);
		// The age is compared with the whole years from 3 May 1990 to today, so the check holds on
		// any run date.
		assertEquals("" + Period.between(LocalDate.of(1990, 5, 3), LocalDate.now()).getYears(), shown(row, R.id.tv_age));
		assertEquals("点赞成功", tap(row.findViewById(R.id.ll_heart)));
		assertEquals("您已经赞过了!", tap(row.findViewById(R.id.ll_heart)));
		row.findViewById(R.id.civ_head).performClick();
		assertEquals(other.getUsername(), shadowOf(main).getNextStartedActivity().getStringExtra("mMsgUserName"));

		// Page 2 appends, also after a failed pull-up; a pull-down replaces the list with page 1 again.
		NewFoundFragment page = (NewFoundFragment) found.foundFragment;
		// The failed attempt is set up before the real pull-up, so the append must still work
		// after a failure.
		Backend.failedPullUp(page, page.getView().findViewById(R.id.pull_refresh_list));
		page.onPullUpToRefresh(null);
		Backend.waitFor(() -> all.getCount() > 12);
		// Position 0 is the header, so with the order 远, 近, t10 … position 11 holds t2.
		assertEquals("t2", text(all, 11));
		Backend.failedPullUp(found.nearFragment, found.nearFragment.getView().findViewById(R.id.pull_refresh_list));
		((NearFragment) found.nearFragment).onPullUpToRefresh(null);
		Backend.waitFor(() -> near.getCount() > 12);
		// Nearest first puts 近 at position 1, then 小近's posts newest first; position k from 2 on
		// holds t(12 − k), so position 11 holds t1.
		assertEquals("t1", text(near, 11));
		talk(me, "新", "30.123");
		page.onPullDownToRefresh(null);
		// The count returns to 12 and 新 leads, so the refresh replaced the rows rather than adding
		// to them.
		Backend.waitFor(() -> all.getCount() == 12);
		assertEquals("新", text(all, 1));

		shadowOf(near).performItemClick(1);
		assertEquals(((TalkContent) near.getItemAtPosition(1)).getTalk_id(),
				shadowOf(main).getNextStartedActivity().getStringExtra("talkId"));
		found.getView().findViewById(R.id.rl_edit).performClick();
		assertEquals(SendDynamicActivity.class.getName(), Backend.started(main));
		int[] items = {R.id.tv_my_data, R.id.tv_my_focus, R.id.tv_shopping, R.id.tv_vip, R.id.tv_pay_password};
		Class<?>[] opens = {UserDataActivity.class, FocusListActivity.class, Webviewshopping.class,
				WebViewActivity.class, Xiugaimima.class};
		for (int i = 0; i < items.length; i++) {
			// The menu is opened again on each pass, so the latest popup is the one whose item
			// gets clicked.
			found.getView().findViewById(R.id.ll_menu).performClick();
			shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
			assertEquals(opens[i].getName(), Backend.started(main));
		}
	}
}

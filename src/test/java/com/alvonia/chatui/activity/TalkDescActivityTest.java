/*
 * Drives TalkDescActivity, which shows one post and its comments in a pull-to-refresh list,
 * against data created through Backend and the helpers of FoundFragmentTest and
 * SendDynamicActivityTest. One test opens a post id it never created and checks that tapping the
 * avatar starts nothing. The other publishes a post with a picture and adds eleven comments, then
 * checks paging, comment validation, likes and the picture link. Position 1 of the list is the
 * post's header row, so its view is fetched once and read again as data arrives.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvonia.applib.model.CommentEntity;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.MyGallery;
import com.alvonia.chatui.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A post's detail: header, pictures, paged comments, a comment and likes. */
@RunWith(RobolectricTestRunner.class)
public class TalkDescActivityTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Reads the text of the comment at a raw list position. Positions include the pull header and
	 * the post, so the first comment is at 2.
	 */
	static String comment(ListView lv, int position) {
		return ((CommentEntity) lv.getItemAtPosition(position)).getCommentContent();
	}

	@Test
	public void avatarWaitsForThePost() {
		// Id "0" names no post this test created, so the header row has nothing loaded when its
		// avatar is clicked.
		TalkDescActivity desc = Robolectric.buildActivity(TalkDescActivity.class, new Intent().putExtra("talkId", "0"))
				.setup().get();
		ListView lv = ((PullToRefreshListView) desc.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.civ_head).performClick();
		// A click on the avatar before the post has loaded must start nothing.
		assertNull(shadowOf(desc).getNextStartedActivity());
	}

	@Test
	public void showsThePostPagesCommentsAndTakesOne() throws Exception {
		User poster = FoundFragmentTest.placed("阿海", "30.123");
		SendDynamicActivityTest.publish(SendDynamicActivityTest.open(), "看海", SendDynamicActivityTest.pic());
		JSONObject talk = SendDynamicActivityTest.newest(poster);
		String id = talk.getJSONObject("tlakInfo").getString("talk_id");
		// Eleven comments is one more than the ten-row first page counted below, so the eleventh
		// comment arrives only after a pull-up.
		for (int i = 0; i < 11; i++) {
			Backend.post("addCommentInfoTbl.action", "talkInfoTbl.talkId", id, "msgUserTbl.msgUserId",
					poster.getMsgUserId(), "commentInfoTbl.commentContent", "c" + i);
		}
		FoundFragmentTest.placed("阿山", "31.123");
		TalkDescActivity desc = Robolectric.buildActivity(TalkDescActivity.class, new Intent().putExtra("talkId", id))
				.setup().get();
		ListView lv = ((PullToRefreshListView) desc.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Positions: the pull header, the post, ten comments and the pull footer.
		View head = lv.getAdapter().getView(1, null, lv);
		// Waits for both the row count and the header's total, since they fill separately. The
		// total of 11 counts every comment, not just the ten shown.
		Backend.waitFor(() -> lv.getCount() == 13 && FoundFragmentTest.shown(head, R.id.tv_comment_num).equals("11"));
		assertEquals("看海", FoundFragmentTest.shown(head, R.id.tv_content));
		// The two placed calls differ by 1.0 in their second argument. 111.19 km is one degree of
		// arc on a 6371 km sphere (2π·6371/360 ≈ 111.19).
		assertEquals("111.19千米", FoundFragmentTest.shown(head, R.id.tv_distance));
		assertEquals("0", FoundFragmentTest.shown(head, R.id.tv_heart_num));
		desc.onPullUpToRefresh(null);
		// One more row: c0 was posted first and shows last, at position 12, just before the
		// footer.
		Backend.waitFor(() -> lv.getCount() == 14);
		assertEquals("c0", comment(lv, 12));

		// snedComment is called directly with a null view; with the input empty it only toasts.
		desc.snedComment(null);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText input = desc.findViewById(R.id.tv_input);
		input.setText("好看");
		desc.snedComment(null);
		// After a successful comment the count falls back to 13. The list is therefore reloaded
		// from its first page rather than appended to, and the new comment leads at position 2.
		Backend.waitFor(() -> lv.getCount() == 13);
		assertEquals("好看", comment(lv, 2));
		assertEquals("", input.getText().toString());

		assertEquals("点赞成功", FoundFragmentTest.tap(head.findViewById(R.id.ll_heart)));
		// A second like on the same post is refused with a different toast.
		assertEquals("您已经赞过了!", FoundFragmentTest.tap(head.findViewById(R.id.ll_heart)));
		((MyGallery) head.findViewById(R.id.gl_img)).performItemClick(null, 0, 0);
		// The expected URL is the base URL with /json/ removed, followed by the stored picture
		// name of the first picture.
		assertEquals(Backend.server.baseUrl().replace("/json/", "")
				+ talk.getJSONArray("tlakPicInfo").getJSONObject(0).getString("talkPicName"),
				shadowOf(desc).getNextStartedActivity().getStringExtra("remotepath"));
	}
}

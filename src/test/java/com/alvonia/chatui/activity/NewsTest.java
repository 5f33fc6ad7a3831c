/*
 * Checks the news list and the news screen Newcontents against news added straight to the backend.
 * read opens Newcontents for an intent and waits until the log tag "info" carries the expected
 * server answer. It clears toasts and logs first, so only this opening is seen. The tests follow
 * one news item through a list click into its reward. They then repeat reads by one user, a second
 * user and an unknown user, checking each answer and its effect on the score in mConfig.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The news list opens a news, whose reward reaches mConfig's score once. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	private Newcontents read(Intent intent, String answer) throws Exception {
		ShadowToast.reset();
		ShadowLog.clear();
		Newcontents c = Robolectric.buildActivity(Newcontents.class, intent).setup().get();
		Backend.waitFor(() -> ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.equals(answer)));
		return c;
	}

	@Test
	public void listOpensNewsAndCreditsItsReward() throws Exception {
		Backend.signIn(Backend.register("小读"));
		int id = Backend.server.addNews("标题", "简介", "<p>正文</p>", 4, 4);
		News news = Robolectric.buildActivity(News.class).setup().get();
		ListView list = news.findViewById(R.id.news_listview);
		Backend.waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("简介", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
		// Only the time's length is checked, since its value depends on when the news was added.
		assertEquals(19, ((TextView) row.findViewById(R.id.tv_news_time)).length());
		ImageView pic = row.findViewById(R.id.iv_news_pic);
		// The picture loads in the background, so the wait ends when a bitmap 120 pixels wide is
		// shown.
		Backend.waitFor(() -> ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 120);

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals("" + id, open.getStringExtra("mid"));
		Newcontents c = read(open, "阅读奖励已发放");
		assertEquals("标题", ((TextView) c.findViewById(R.id.newsxiang)).getText().toString());
		// The body reaches the WebView as HTML data, unchanged.
		assertEquals("<p>正文</p>", shadowOf(c.webView).getLastLoadDataWithBaseURL().data);
		assertEquals("获取了4积分", ShadowToast.getTextOfLatestToast());
		assertEquals("4", c.mConfig.getScore());
	}

	@Test
	public void rewardIsGivenOncePerUserWhileTheBudgetLasts() throws Exception {
		Intent open = new Intent().putExtra("mid", "" + Backend.server.addNews("t", "b", "c", 4, 4));
		Backend.signIn(Backend.register("甲"));
		read(open, "阅读奖励已发放");
		Newcontents again = read(open, "已阅读过");
		// A repeat read shows no toast, and the score stays at 4.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("4", again.mConfig.getScore());

		User other = Backend.signIn(Backend.register("乙"));
		// The first reader's reward used up this news item's budget, so 乙 is refused.
		read(open, "新闻额度已送完");
		assertEquals("新闻额度已送完", ShadowToast.getTextOfLatestToast());
		// Renaming the signed-in user to "0" makes the next read ask for a user the server does
		// not know.
		other.setUsername("0");
		read(open, "无此用户");
		assertEquals("无此用户", ShadowToast.getTextOfLatestToast());
		// again's mConfig now reports 乙's score, which no read raised.
		assertEquals("0", again.mConfig.getScore());
	}
}

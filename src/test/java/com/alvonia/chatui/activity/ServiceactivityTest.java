/*
 * Checks Serviceactivity, the background poller that MainActivity starts, and its effect on
 * MainActivity's news header. The first test creates the service by hand, runs volleys and
 * vollesresult, and waits for the headline and count to appear on MainActivity. The second uses
 * running to count live threads. It checks that two start commands give one Mythreads thread and
 * one set of Volley dispatchers, and that destroying the service ends both.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alvonia.chatui.Backend;
import com.android.volley.NetworkDispatcher;
import com.alvonia.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The service's poll brings the headline and the unread count to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ServiceactivityTest {
	@Test
	public void pollShowsHeadlineAndUnreadCountOnMain() throws Exception {
		Backend.start();
		Backend.signIn(Backend.register("小闻"));
		int id = Backend.server.addNews("头条", "b", "c", 1, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Serviceactivity.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());

		Serviceactivity poll = Robolectric.buildService(Serviceactivity.class).create().get();
		// volleys and vollesresult are called directly rather than waiting for a poll.
		poll.volleys();
		poll.vollesresult();
		TextView count = main.findViewById(R.id.tv_news_count);
		Backend.waitFor(() -> count.length() > 0);
		assertEquals("头条", ((TextView) main.findViewById(R.id.tv_news)).getText().toString());
		// A new user has read none, and news ids count the news.
		assertEquals("" + id, count.getText().toString());

		main.findViewById(R.id.ll_news).performClick();
		assertEquals(News.class.getName(), Backend.started(main));
		main.finish();
	}

	static long running(Class<?> type) {
		// Counts live threads that are instances of the type, taken from Thread.getAllStackTraces.
		return Thread.getAllStackTraces().keySet().stream().filter(type::isInstance).count();
	}

	@Test
	public void startedTwiceKeepsOnePollerAndQueueUntilDestroyed() throws Exception {
		Backend.start();
		long dispatchers = running(NetworkDispatcher.class);
		ServiceController<Serviceactivity> service = Robolectric.buildService(Serviceactivity.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		service.get().vollesresult();
		service.get().vollesresult();
		assertEquals(1, running(Serviceactivity.Mythreads.class));
		// Four more NetworkDispatcher threads, the number a default Volley queue starts, show one
		// queue for both start commands.
		assertEquals(dispatchers + 4, running(NetworkDispatcher.class));
		service.destroy();
		// Threads end asynchronously after destroy, so the counts are polled back to their
		// starting values.
		Backend.waitFor(() -> running(Serviceactivity.Mythreads.class) == 0 && running(NetworkDispatcher.class) == dispatchers);
	}
}

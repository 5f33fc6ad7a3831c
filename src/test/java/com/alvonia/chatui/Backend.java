package com.alvonia.chatui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.utils.ObjectUtils;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;
import roboguice.RoboGuice;

/** Test support: the backend stand-in on loopback, fixtures through its API, the main looper. */
public final class Backend {
	public static ChatServer server;
	private static int seq;

	public static ChatServer start() {
		if (server == null) {
			server = ChatServer.start(0);
		}
		AsyncWebservice.BASE_URL = server.baseUrl();
		return server;
	}

	/** Posts form fields (name, value, ...) to an action and returns the answer. */
	public static JSONObject post(String action, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(start().baseUrl() + action).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	public static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++seq) % 100000000);
	}

	/** Registers a user (password "pw") and returns the phone number that names it. */
	public static String register(String nick) throws Exception {
		String phone = newPhone();
		post("addUsercfg.action", "usercfg.username", phone, "usercfg.password", "pw", "usercfg.realname", nick,
				"usercfg.email", "a@b.c", "usercfg.birthday", "1990-5-3", "usercfg.sex", "1", "usercfg.pic", "");
		return phone;
	}

	/** Signs a registered user in as LoginActivity leaves it: mConfig, stored user and password. */
	public static User signIn(String phone) throws Exception {
		JSONObject result = post("loginUsercfg.action", "usercfg.username", phone, "usercfg.password", "pw")
				.getJSONObject("jsonDataBean").getJSONObject("result");
		User user = new Gson().fromJson(result.toString(), User.class);
		LocatonConfig config = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(LocatonConfig.class);
		config.setUser(user);
		config.setMoney(post("getSumScore.action", "usercfg.userid", user.getUserid())
				.getJSONObject("jsonDataBean").getString("result"));
		config.setScore("0");
		ObjectUtils.saveObject(RuntimeEnvironment.getApplication(), "user", user);
		DemoApplication.getInstance().setHXUserName(phone);
		DemoApplication.getInstance().setPassword("pw");
		return user;
	}

	/** Runs the main looper until the condition holds (background answers arrive meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Pulls a screen's list up while the server is unreachable; returns once that has failed. */
	public static void failedPullUp(Object screen, PullToRefreshListView list) throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			AsyncWebservice.BASE_URL = "http://127.0.0.1:" + s.getLocalPort() + "/chat/json/";
		}
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener2<?>) screen).onPullUpToRefresh(null);
		start();
		waitFor(() -> !list.isRefreshing());
	}

	/** The class name of the activity that the given one started last, or null. */
	public static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}

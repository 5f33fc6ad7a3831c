/*
 * Runs ShowNormalFileActivity twice against a local JDK HttpServer: once for a path the server
 * answers with 200 and once for a path it answers with 404. Each run passes a FileMessageBody in
 * the msgbody extra and waits until the activity is finishing. The handler copies the share-secret
 * request header into a shared field so the test can check what each download sent. The success
 * run checks the saved bytes, the progress bar and the ACTION_VIEW intent; the failure run checks
 * that a file already at the local path is deleted, a toast appears and no activity is started.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.easemob.chat.FileMessageBody;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A chat file is downloaded (with its secret) and opened; a failure leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class ShowNormalFileActivityTest {
	/**
	 * One-slot array so the handler lambda can record the share-secret header. Every request
	 * overwrites it, so each check sees the most recent download; getFirst gives null when the
	 * header is absent.
	 */
	private final String[] secret = new String[1];

	/**
	 * Builds and sets up the activity with the body (local path, remote URL, secret), then waits
	 * until it calls finish. The activity is expected to finish after both success and failure.
	 */
	private ShowNormalFileActivity open(String url, File local, String key) throws Exception {
		Intent in = new Intent().putExtra("msgbody", new FileMessageBody(local.getPath(), url, key));
		ShowNormalFileActivity a = Robolectric.buildActivity(ShowNormalFileActivity.class, in).setup().get();
		Backend.waitFor(a::isFinishing);
		return a;
	}

	@Test
	public void downloadsOpensOrFails() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress. A
		// backlog of 0 means the system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			secret[0] = x.getRequestHeaders().getFirst("share-secret");
			byte[] b = "PDF".getBytes();
			// Only /a.pdf gets 200. Any other path gets 404 with the same three-byte body, so the
			// failure case receives content and must still be rejected on the status.
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/a.pdf") ? 200 : 404, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();

		File got = new File(dir, "a.pdf");
		ShowNormalFileActivity a = open(url + "/a.pdf", got, "s3");
		assertEquals("s3", secret[0]);
		assertEquals("PDF", new String(Files.readAllBytes(got.toPath())));
		// 100 means the bar was driven to completion for the three-byte file.
		assertEquals(100, a.<ProgressBar>findViewById(R.id.progressBar).getProgress());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(got.getPath(), view.getData().getPath());

		File part = new File(dir, "b.pdf");
		// A leftover file sits at the local path before the failing download, so the test can show
		// that failure removes it instead of leaving stale bytes.
		Files.write(part.toPath(), "P".getBytes());
		ShowNormalFileActivity b = open(url + "/b.pdf", part, null);
		// A null secret must send no share-secret header, so the handler stores null.
		assertNull(secret[0]);
		assertFalse(part.exists());
		// The toast is expected to end with the HTTP reason phrase of the 404.
		assertEquals("下载文件失败：Not Found", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.started(b));
		// stop(0) shuts the server down without waiting for open exchanges.
		http.stop(0);
	}
}

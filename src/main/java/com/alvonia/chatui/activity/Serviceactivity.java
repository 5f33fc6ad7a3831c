/*
 * Runs a background thread that polls the server every 10 seconds. volleys fetches the latest news
 * title over HttpURLConnection and broadcasts it with action "neirong". vollesresult then queues a
 * Volley POST for a news count tied to a user name and broadcasts the reply with action
 * "result_shuzi". onCreate builds the Volley queue, the first onStartCommand starts the thread,
 * and onDestroy interrupts the thread and stops the queue.
 */
package com.alvonia.chatui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Serviceactivity extends Service {

	Handler mHandler;
	Mythreads mThread;
	RequestQueue quesert;

	public void onCreate() {
		super.onCreate();
		quesert = Volley.newRequestQueue(Serviceactivity.this);
		Log.d("info", "create_service");
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first start command spawns the polling thread; onDestroy stops it.
		if (mThread == null) {
			mThread = new Mythreads();
			mThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
		}
		quesert.stop();
		Log.d("info", "stop_service");
	}

	public Serviceactivity() {
		mHandler = new Handler() {

		};
	}

	public void volleys() {
		BufferedReader buff = null;
		StringWriter sw = null;
		String ulrs = AsyncWebservice.BASE_URL + "queryOneNews.action";
		try {
			// The connection uses the default GET, and the body is copied in 3 KB chunks until
			// read returns -1.
			URL surl = new URL(ulrs);
			HttpURLConnection httpconn = (HttpURLConnection) surl
					.openConnection();
			buff = new BufferedReader(new InputStreamReader(
					httpconn.getInputStream()));
			sw = new StringWriter();
			char ch[] = new char[3 * 1024];
			int con = 0;
			while ((con = buff.read(ch)) != -1) {
				sw.write(ch, 0, con);
			}

			buff.close();
			sw.close();
			// The body must be shaped as jsonDataBean.result.newsTitle; a missing key raises
			// JSONException, which is printed, and no broadcast is sent for that cycle.
			JSONObject jsob = new JSONObject(sw.toString())
					.getJSONObject("jsonDataBean");
			JSONObject jsobs = jsob.getJSONObject("result");
			String neirong = jsobs.getString("newsTitle");
			// newsId must also be present: a missing key throws here, before the broadcast.
			jsobs.getString("newsId");
			Intent intentss = new Intent();
			intentss.setAction("neirong");
			intentss.putExtra("neirong", neirong);
			sendBroadcast(intentss);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	class Mythreads extends Thread {
		public void run() {
			super.run();
			// Only InterruptedException is caught inside the loop; it comes from onDestroy and ends
			// this polling thread, as any runtime exception does.
			while (!isInterrupted()) {
				try {
					volleys();
					vollesresult();
					// volleys blocks this thread, while vollesresult only queues a request; an
					// interrupt during the sleep returns at once.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					return;
				}

			}
		}
	}

	public void vollesresult() {
		// quesert, made in onCreate, serves every poll; onDestroy stops it.
		String url = AsyncWebservice.BASE_URL + "queryNewsCount.action?";
		final String userName;
		// The user name comes from the static MainActivity.usernames, or a fixed fallback string
		// when that is null.
		if (MainActivity.usernames == null) {
			userName = "13900000000";
		} else {
			userName = MainActivity.usernames;
		}
		StringRequest strs = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject jsonss = json
									.getJSONObject("jsonDataBean");
							String result = jsonss.getString("result");
							Log.d("info", "返回值:" + result);
							Intent intents = new Intent();
							intents.setAction("result_shuzi");
							// Both branches send the same broadcast, so a "0" count is broadcast
							// too.
							if (result.equals("0")) {
								intents.putExtra("result", result);
								sendBroadcast(intents);
							} else {
								intents.putExtra("result", result);
								sendBroadcast(intents);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hash = new HashMap<String, String>();
				hash.put("user_name", userName);
				return hash;
			};
		};
		quesert.add(strs);
	}
}

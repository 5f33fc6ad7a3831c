/*
 * Displays one news item whose HTML body, title and id arrive as intent extras, and reports the
 * read to the server so points can be credited. onCreate adds a WebView built on the application
 * context into the container layout and loads the HTML into it. It then posts volleys to the
 * main-thread handler, which POSTs the user name and news id and updates the locally stored score
 * from the reply. The back key and the back view both finish with a slide animation, and onDestroy
 * detaches and destroys the WebView.
 */
package com.alvonia.chatui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Newcontents extends BaseActivity {
	ImageView black;
	WebView webView;
	LinearLayout linear;
	TextView titles;
	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread.
	 */
	Handler mhand = new Handler() {
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newscontents);
		black = (ImageView) findViewById(R.id.news_content);
		linear = (LinearLayout) findViewById(R.id.newcontent_liner);
		webView = new WebView(getApplicationContext());
		linear.addView(webView);
		titles = (TextView) findViewById(R.id.newsxiang);
		Bundle bun = getIntent().getExtras();
		// The extras keys mid, nei and title match the ones News puts into its Bundle.
		final String id = bun.getString("mid");
		final String nei = bun.getString("nei");
		final String newstitl = bun.getString("title");
		titles.setText(newstitl);
		inits(nei);
		// The thread only posts volleys back through mhand, so the request is built and queued on
		// the main thread.
		Thread therd = new Thread() {
			public void run() {
				mhand.post(new Runnable() {

					@Override
					public void run() {
						volleys(id);
					}
				});
			};
		};
		therd.start();
	};

	@SuppressLint("SetJavaScriptEnabled")
	public void inits(String contents) {
		// The base URL only resolves relative links and resources inside the HTML string; no page
		// is fetched from it.
		String baseurl = AsyncWebservice.BASE_URL + "queryList.action?";
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadDataWithBaseURL(baseurl, contents, "text/html", "UTF-8",
				null);
	}

	public void volleys(final String ids) {
		RequestQueue quest = Volley
				.newRequestQueue(getApplicationContext());
		String url = AsyncWebservice.BASE_URL + "content.action?";
		StringRequest strquest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsob = new JSONObject(
									response).getJSONObject(
									"jsonDataBean");
							JSONObject jsob1 = jsob.getJSONObject("result");
							String nei = jsob1.getString("resMsg");
							String fanhui = jsob1.getString("resCode");
							String jinerdu = jsob1.getString("moneySum");
							Log.d("info", nei);
							// resCode 0 means points were awarded, and the returned moneySum is
							// added to the stored score: a stored 120 plus 5 becomes 125. Codes
							// 100 and 999 show messages, 200 is silent, and any other code does
							// nothing.
							if (fanhui.equals("0")) {
								showShortToast("获取了" + jinerdu + "积分");
                                String jifen = mConfig.getScore();
                                // Both strings must parse as integers, otherwise valueOf throws
                                // and the catch below leaves the score unchanged.
                                int i = Integer.valueOf(jifen);
                                int v = Integer.valueOf(jinerdu);
                                int s = i + v;
                                mConfig.setScore(s + "");
							} else if (fanhui.equals("100")) {
								showShortToast("新闻额度已送完");
							} else if (fanhui.equals("200")) {

							} else if (fanhui.equals("999")) {
								showShortToast("无此用户");
							}
						} catch (Exception e) {
							// Any JSON or number parsing failure ends here and is only logged.
							e.printStackTrace();
						}
					}

				}, null) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Sent as the POST form body: the logged-in user's name and the news id.
				Map<String, String> hash = new HashMap<String, String>();
				hash.put("user_name", mConfig.getUser().getUsername());
				hash.put("newsId", ids);
				return hash;
			}
		};
		quest.add(strquest);
	}

	public void newcontent_black(View view) {
		try {
			// Blocks the UI thread for half a second before the screen closes.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		webView.removeAllViews();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bools = false;
		// Back is consumed here so the screen closes with the same slide animation as the back
		// view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.removeAllViews();
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			bools = true;
		} else
			bools = super.onKeyDown(keyCode, event);
		return bools;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy is called on it.
		webView.removeAllViews();
		linear.removeView(webView);
		webView.destroy();
		finish();
	}
}

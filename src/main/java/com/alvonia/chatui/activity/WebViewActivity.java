/*
 * Logs the stored user into a web page. It builds a hidden HTML form holding the username, the
 * password and act=act_login, loads that form into a WebView and submits it from an inline script,
 * so the page opens already signed in. onCreate starts a thread whose only job is to post the
 * WebView setup to maHandler, which runs it on the thread that created the handler. The activity
 * finishes itself in onStop, so it does not stay in the back stack once hidden.
 */
package com.alvonia.chatui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvonia.chatui.R;

/**
 * WebView 活动类
 */
public class WebViewActivity extends BaseActivity {
private WebView mWVVip;
	
 
	/**
	 * server的地址，提交到这个地址
	 */
	private String actionName = "https://test.mall.example/rp_user.php";

	/**
	 * 提交方式，页面表单提交的方式
	 */
	private String methodName = "POST";

	/**
	 * 提交的表单的名字，js使用这名字取得表单对象，进行提交操作
	 */
	private String formName = "BackLoginForm";

	/**
	 * 提交的表单的名字，js使用这名字取得表单对象，进行提交操作
	 */
	private String formIDName = "BackLoginForm";


	/**
	 * 加载view的handler，更新web视图
	 */
	Handler maHandler = new Handler() {
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);
		mWVVip = (WebView)findViewById(R.id.wv_vip);
		new Thread() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				// The WebView is touched only inside this Runnable, which runs on the handler's
				// thread and not on the worker thread.
				maHandler.post(new Runnable() {
					public void run() {
						// 支持窗口切换
						mWVVip.setWebChromeClient(new WebChromeClient());
						// With a WebViewClient set, the form's POST navigation loads inside this
						// view instead of being handed to another app.
						mWVVip.setWebViewClient(new WebViewClient());
						// 打开webview的JS支持
						mWVVip.getSettings().setJavaScriptEnabled(true);
						// 构造Html源代码，用于添加表单，并进行提交
						StringBuffer sbHtml = new StringBuffer();
						sbHtml.append("<form" + " id=\"" + formIDName + "\""
								+ " name=\"" + formName + "\""
								+ " action=\"" + actionName + "\""
								+ " method=\"" + methodName + "\">");
						// htmlEncode escapes quotes and angle brackets, so a value cannot close
						// the value attribute early; String.valueOf turns a null username into the
						// text null.
						sbHtml.append("<input"
								+ " type=\"hidden\""
								+ " name=\"username\""
								+ " value=\"" + TextUtils.htmlEncode(String.valueOf(mConfig.getUser().getUsername()))
								+ "\"/>");
						sbHtml.append("<input"
								+ " type=\"hidden\""
								+ " name=\"password\""
								+ " value=\"" + TextUtils.htmlEncode(String.valueOf(mConfig.getUser().getPassword()))
								+ "\"/>");
						sbHtml.append("<input"
								+ " type=\"hidden\""
								+ " name=\"act\""
								+ " value=\"act_login\"/>");
						sbHtml.append("<input" + " type=\"submit\""
								+ " value=\"登录\"" + " style=\"display:none;\"></form>");
						
						// The script finds the form by its name attribute, so formName must match
						// the name written into the form tag above.
						sbHtml.append("<script>" + "document.forms['" + formName
								+ "'].submit();" + "</script>");
						
						// 将表单的html添加到webview中
						mWVVip.loadDataWithBaseURL(null, sbHtml.toString(),"text/html", "utf-8", null);

					}
				});
			};
		}.start();

		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means coming back to this screen needs a fresh launch, which builds
		// and submits the login form again.
		finish();
	}

}

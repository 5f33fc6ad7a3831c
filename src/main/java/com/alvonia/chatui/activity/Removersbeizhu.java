/*
 * Screen for editing a friend's remark. The typed text is posted to updateRemark.action together
 * with the current user's id and the friend id held in AsyncWebservice.usr_friend. On success the
 * server's message is shown, the text is kept in the static nickbeizhu for other screens to read,
 * and the screen closes with a slide animation.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Removersbeizhu extends BaseActivity {
	private ImageView image;
	private TextView remove_sure;
	private EditText remove_edit;
	/**
	 * Set only after a successful response; otherwise it keeps its last value.
	 */
	public static String nickbeizhu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.removerbeizhu);
		image = (ImageView) findViewById(R.id.removenews_finish);
		remove_sure = (TextView) findViewById(R.id.remove_sure);
		remove_edit = (EditText) findViewById(R.id.remove_edit);
		
		remove_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name=remove_edit.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces passes.
				if(name.equals("")){
					Removersbeizhu.this.showShortToast("内容不能为空");
				}else{
					// This thread only builds and queues the request; Volley delivers the
					// callbacks on the main thread, where they change the UI.
					new Thread(new Runnable() {
						@Override
						public void run() {
							remove(name);
						}
					}).start();
				}
			}
		});
	}

	
	public void rempver_back(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	
	public void remove(final String name) {
		// A new request queue is created on every call.
		RequestQueue queset = Volley.newRequestQueue(this);
		String url =AsyncWebservice.BASE_URL + "updateRemark.action?";
		StringRequest stringrequest = new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// A reply without jsonDataBean.result throws JSONException, which shows
						// the failure toast and keeps the screen open.
						JSONObject json=new JSONObject(response);
			            String js=json.getJSONObject("jsonDataBean").getString("result");
			            nickbeizhu=name;
			            showShortToast(js);
			            finish();
			    		overridePendingTransition(android.R.anim.slide_in_left,
			    				android.R.anim.slide_out_right);
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("修改失败");
							}
				   
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showShortToast("修改失败");
				}
			}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> hash = new HashMap<String, String>();
				Log.d("info", mConfig.getUser().getMsgUserId() + "aaaaaa" + AsyncWebservice.usr_friend+"nnn"+name);
				// Params are read when Volley builds the request body, so usr_friend's value at
				// send time is the one used.
				hash.put("msgUserTbl.MsgUserId", mConfig.getUser().getMsgUserId());
				hash.put("sub_friend_id",AsyncWebservice.usr_friend);
				hash.put("remark",name);
				return hash;
				}
		};
		queset.add(stringrequest);
	}
}

/*
 * Collects a current password and a new value typed twice, checks them, and posts them to the
 * setPayPassword action through a Volley queue owned by this activity. The button listener
 * validates the input and calls volldeng, whose StringRequest supplies the user id, current
 * password and new value as POST form parameters. The reply's jsonDataBean.result text is shown as
 * a toast, and the screen closes only when that text equals the exact success message. The queue
 * is created in onCreate and stopped in onDestroy.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

import org.json.JSONObject;

public class Xiugaimima extends BaseActivity {

	
	/**
	 * Per-activity Volley queue, built on the application context in onCreate and stopped in
	 * onDestroy.
	 */
	RequestQueue queset;
	EditText mima;
	EditText zhi1;//新密码
	EditText zhi2;//重新输密码
	Button xiudeng;
	ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiugaimima);
		queset = Volley.newRequestQueue(getApplicationContext());

		image = (ImageView) findViewById(R.id.xiugaiblack);
		mima = (EditText) findViewById(R.id.xiu_mima);
		zhi1 = (EditText) findViewById(R.id.xiu_zhi1);
		zhi2 = (EditText) findViewById(R.id.xiu_zhi2);
		xiudeng=(Button)findViewById(R.id.xiu_denglu);
	 xiudeng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String zhi1s=zhi1.getText().toString().trim();
				String zhi2s=zhi2.getText().toString().trim();
				String mimas=mima.getText().toString().trim();
				
				boolean bool1= !zhi1s.isEmpty();
				boolean bool2= !zhi2s.isEmpty();
				boolean bool3= !mimas.isEmpty();
				// A request needs all three trimmed fields non-empty and the two new entries
				// equal. A mismatch is reported first. Otherwise an empty field gives the generic
				// message: for example, a current password with both new fields blank makes the
				// two new entries equal, so it falls through to the generic message.
				if((bool1&bool2&bool3)&&zhi1s.equals(zhi2s)){
					volldeng(mimas,zhi1s);
				}else if(!zhi1s.equals(zhi2s)){
					Toast.makeText(getApplicationContext(), "两次密码必须相同", Toast.LENGTH_SHORT).show();
					
				} else{
					Toast.makeText(getApplicationContext(), "有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Closes the screen with a slide-out; the animation call must follow finish to affect this
	 * exit.
	 */
	public void xiublack(View view){
		 finish();
		 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	/**
	 * mima is the current password and zhimima the new value; both are final so getParams can read
	 * them later.
	 */
	public void volldeng(final String mima,final String zhimima){
		String url	= AsyncWebservice.BASE_URL + "setPayPassword.action?";
		final Response.Listener<String> string=new Response.Listener<String>() {
			
			@Override
			public void onResponse(String arg0) {
				try {
					// A reply that is not JSON, or that lacks jsonDataBean or result, throws here
					// and is reported by the catch as a failed change.
					JSONObject json=new JSONObject(arg0);
					JSONObject jsonobj=json.getJSONObject("jsonDataBean");
					String j= jsonobj.getString("result");
					Toast.makeText(getApplicationContext(), j, Toast.LENGTH_SHORT).show();
					// Closing depends on an exact text match; any other result string, such as a
					// server-side error message, is only shown and the screen stays open.
					if(j.equals("设置支付密码成功!")){
					finish();
					 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Network and HTTP errors show the same failure toast as a reply that cannot be parsed.
		Response.ErrorListener errolistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		};
		StringRequest strre=new StringRequest(Request.Method.POST, url, string, errolistener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> hash=new HashMap<String, String>();
			
			hash.put("usercfg.userid", mConfig.getUser().getUserid());
			hash.put("usercfg.password", mima);
			hash.put("usercfg.payPassword", zhimima);
			return hash;
			}
		};
		strre.setTag("ccc");
		queset.add(strre);
	
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's cache and network dispatcher threads once the screen is destroyed.
		queset.stop();
	}
}

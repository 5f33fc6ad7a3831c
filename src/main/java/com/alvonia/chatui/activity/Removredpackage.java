/*
 * Screen for opening a received red packet. It reads the amount, sender avatar, nickname and
 * packet id from the launching intent, shows them, and immediately posts receiveMoney.action with
 * the packet id. The server's result string is stored in the static nei and decides which message
 * is shown. The Volley queue is created in onCreate and stopped in onDestroy.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.chatui.CircleImageView;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Removredpackage extends BaseActivity {
	ImageView back;
	TextView myname,myview,moneyss;
	CircleImageView myic;
	RequestQueue quesets;
	/**
	 * Holds the last result string from receiveMoney; it stays null until a response is parsed.
	 */
	public static String nei=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remoredpackage);
		quesets=Volley.newRequestQueue(this.getApplicationContext());
		myic=(CircleImageView)findViewById(R.id.my_redciv_head);
		myview=(TextView)findViewById(R.id.content_money);
		back=(ImageView)findViewById(R.id.shouhongbao);
		myname=(TextView)findViewById(R.id.my_name_red);
		moneyss=(TextView)findViewById(R.id.my_jinbi);
		Intent intents=getIntent();
		Bundle mbun=intents.getExtras();
		final String moneys=mbun.getString("money");
		String pic=mbun.getString("pic");
		String nickname=mbun.getString("nickName");
		final String redid=mbun.getString("RedBadId");
		myname.setText("这是 "+nickname+" 的红包");
		AsyncLoadImg.LogdingImager(myic,pic);
		// The claim request is sent as soon as the screen opens; the amount text below is set
		// before its reply arrives.
		jieshoujiner(redid, moneys,nickname);
		moneyss.setText(moneys);
	}

	public void black(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public void jieshoujiner(final String redid,final String jiner,final String name){
		String url=AsyncWebservice.BASE_URL+"receiveMoney.action?";
		StringRequest strrequ=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json=new JSONObject(response);
					String j=json.getJSONObject("jsonDataBean").getString("result");
					nei=j;
					// One exact server message gets a fixed text; any other result is appended
					// after a line built from jiner, so jiner "5" shows the amount 5 followed by
					// the result.
					if(j.equals("红包不存在或者已被接收!")){
						 myview.setText("已存入金币,可以用于发红包");
						}else{
						myview.setText("里面有"+jiner+"金,"+j);
						}
				} catch (Exception e) {
						e.printStackTrace();
						showShortToast("获取数据失败");
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast("获取数据失败");
			}
		}){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> hash=new HashMap<String, String>();
				hash.put("moneyInfoTbl.moneyId", redid);
				return hash;}
		};
			// The tag files this request under "bbb" in the queue.
			strrequ.setTag("bbb");
			quesets.add(strrequ);
	}
	
	public void fafa(String url) {
		// Removes every "/json/" from BASE_URL and appends url; the connection and decode block
		// the calling thread, and any failure is only printed.
		String path = AsyncWebservice.BASE_URL.replace("/json/", "");
		try {
			URL infoUrl = new URL(path + url);
			URLConnection conn = infoUrl.openConnection();
			BufferedInputStream buff = new BufferedInputStream(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeStream(buff);
			myic.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue after the activity ends halts its dispatch threads.
		quesets.stop();
	}
}

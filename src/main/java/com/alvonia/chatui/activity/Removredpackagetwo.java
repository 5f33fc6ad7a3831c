/*
 * Shows a sent red packet to its sender. The amount, avatar and nickname come from the launching
 * intent, and the isred extra decides whether it reads as waiting for pickup or already received.
 */
package com.alvonia.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.alvonia.chatui.CircleImageView;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncLoadImg;

public class Removredpackagetwo extends Activity {
	CircleImageView imagecrice;
	TextView textname,textmoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remoredpackagetwo);
		imagecrice=(CircleImageView)findViewById(R.id.my_redciv_headtwo);
		textname=(TextView)findViewById(R.id.my_name_red);
		textmoney=(TextView)findViewById(R.id.content_moneytwo);
		Intent intents=getIntent();
		Bundle mbun=intents.getExtras();
		String moneys=mbun.getString("money");
		String pic=mbun.getString("pic");
		String nickname=mbun.getString("nickName");
		String isred=mbun.getString("isred");
		AsyncLoadImg.LogdingImager(imagecrice, pic);
		// Only the exact strings "false" and "true" set the amount text; any other value leaves it
		// as the layout defines it.
		if(isred.equals("false")){
			textmoney.setText("红包金额为"+moneys+"元,等待对方领取");
		}else if(isred.equals("true")){
			textmoney.setText("红包金额为"+moneys+"元,对方已领取");
		}
		textname.setText("这是 "+nickname+" 的红包");
	}
}

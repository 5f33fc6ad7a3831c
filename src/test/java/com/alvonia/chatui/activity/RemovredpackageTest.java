/*
 * Sends a red packet through the backend, then opens Removredpackage twice with the amount,
 * picture, nickname and packet id as extras. receive checks the sender line, waits for the money
 * text and returns it. Coins are read with ChatActivityTest.coins. The second test only checks
 * that Redpackage finishes when its image is tapped.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A red packet is received once; Redpackage closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class RemovredpackageTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	private String receive(Intent intent) throws Exception {
		Removredpackage screen = Robolectric.buildActivity(Removredpackage.class, intent).setup().get();
		assertEquals("这是 小明 的红包", ((TextView) screen.findViewById(R.id.my_name_red)).getText().toString());
		TextView text = screen.findViewById(R.id.content_money);
		// The amount is fetched asynchronously, so the text stays empty until the server answers.
		Backend.waitFor(() -> text.length() > 0);
		return text.getText().toString();
	}

	@Test
	public void receivesPacketOnce() throws Exception {
		User to = Backend.signIn(Backend.register("小红"));
		User from = Backend.signIn(Backend.register("小明"));
		String id = Backend.post("sendMoney.action", "usercfg.userid", from.getUserid(), "moneyInfoTbl.moneyNum", "30",
				"usercfg.username", to.getUsername()).getJSONObject("jsonDataBean").getString("result");
		Intent intent = new Intent().putExtra("money", "30").putExtra("pic", "").putExtra("nickName", "小明")
				.putExtra("RedBadId", id);
		assertEquals("里面有30金,已存入金币,可以用于发红包", receive(intent));
		// Both users start at 100 coins: the receiver ends at 100 + 30 = 130 and the sender at 100
		// − 30 = 70.
		assertEquals("130", ChatActivityTest.coins(to));
		// The second receive omits the amount and adds no coins.
		assertEquals("已存入金币,可以用于发红包", receive(intent));
		assertEquals("130", ChatActivityTest.coins(to));
		assertEquals("70", ChatActivityTest.coins(from));
	}

	@Test
	public void redpackageClosesOnTap() {
		Redpackage screen = Robolectric.buildActivity(Redpackage.class).setup().get();
		screen.findViewById(R.id.red_package_iv).performClick();
		assertTrue(screen.isFinishing());
	}
}

/*
 * Tests red packets and coin transfers sent from ChatActivity to a chat partner, against the local
 * backend. setUp registers and signs in the friend and then me, sets my pay password to "1234" and
 * opens a chat with the friend. send taps a chat button and builds the started money screen from
 * the recorded intent. It then fills in the amount and pay password and taps send. row waits for
 * the single chat row and reads its text. Balances are read straight from getSumScore, and the
 * asserts show every new user holding 100 coins.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Red packets and transfers from the chat, with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Each array holds the chat button, amount field, pay password field and send button, in the
	 * order send uses them.
	 */
	private static final int[] RED = {R.id.bt_red_package, R.id.red_pop_ed1, R.id.red_pop_ed2, R.id.red_pop_bt1};
	private static final int[] TRANSFER = {R.id.bt_transfer, R.id.red_pop_ed1zhuan, R.id.red_pop_ed2zhuan, R.id.red_pop_bt1zhuan};
	private User me, friend;
	private ChatActivity chat;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		friend = Backend.signIn(Backend.register("小红"));
		// Signing in second makes me the current user in the config that ChatActivity reads.
		me = Backend.signIn(Backend.register("小明"));
		Backend.post("setPayPassword.action", "usercfg.userid", me.getUserid(), "usercfg.password", "pw",
				"usercfg.payPassword", "1234");
		chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", friend.getUsername())).setup().get();
		list = chat.findViewById(R.id.lv_message);
	}

	/** Opens a money screen from the chat and sends the sum with the pay password. */
	private Activity send(int[] ids, String sum, String pay) {
		// Compared by reference, so only the RED constant itself selects the red packet screen.
		Class<? extends Activity> type = ids == RED ? Fasonghongbaodelei.class : Fahongbao.class;
		chat.findViewById(ids[0]).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Robolectric only records started intents, so the screen is built from that intent by
		// hand.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		((EditText) screen.findViewById(ids[1])).setText(sum);
		((EditText) screen.findViewById(ids[2])).setText(pay);
		// Clears earlier toasts so getTextOfLatestToast only sees what this send shows.
		ShadowToast.reset();
		screen.findViewById(ids[3]).performClick();
		return screen;
	}

	private String row() throws Exception {
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString();
	}

	static String coins(User user) throws Exception {
		return Backend.post("getSumScore.action", "usercfg.userid", user.getUserid())
				.getJSONObject("jsonDataBean").getString("result");
	}

	@Test
	public void sendsRedPacketThatOpensSenderView() throws Exception {
		Activity red = send(RED, "30", "1234");
		Backend.waitFor(red::isFinishing);
		assertEquals("红包 30", row());
		// 100 − 30 = 70 for me; the friend stays at 100 until the packet is taken.
		assertEquals("70", coins(me));
		assertEquals("100", coins(friend));

		chat.onItemClick(list, null, 0, 0);
		Removredpackagetwo two = Robolectric.buildActivity(Removredpackagetwo.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertEquals("红包金额为30元,等待对方领取",
				((TextView) two.findViewById(R.id.content_moneytwo)).getText().toString());
		// The packet carries the id that the server gave it, so the partner can take it.
		Backend.post("receiveMoney.action", "moneyInfoTbl.moneyId", two.getIntent().getStringExtra("RedBadId"));
		// Taking the packet credits it: 100 + 30 = 130.
		assertEquals("130", coins(friend));
	}

	@Test
	public void transfersCoinsToThePartner() throws Exception {
		Activity transfer = send(TRANSFER, "20", "1234");
		Backend.waitFor(transfer::isFinishing);
		assertEquals("转账 20金币", row());
		assertEquals("80", coins(me));
		// A transfer moves the coins at once: me 100 − 20 = 80, friend 100 + 20 = 120.
		assertEquals("120", coins(friend));
	}

	@Test
	public void refusesShortOfCoinsAndOffersPayPasswordWhenWrong() throws Exception {
		for (int[] ids : new int[][] {RED, TRANSFER}) {
			// 101 exceeds the local balance of 100, so the screen refuses the amount before any
			// request.
			Activity screen = send(ids, "101", "1234");
			assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
			send(ids, "5", "abc");
			assertEquals("输入有误", ShadowToast.getTextOfLatestToast());

			// The dialog from the previous loop pass is remembered, so the wait below only ends on
			// a new one.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			// "9999" passes the local checks but is the wrong pay password, so the server's
			// refusal shows a dialog.
			screen = send(ids, "5", "9999");
			Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The dialog's negative button opens the pay password screen, and the money screen
			// stays open.
			assertEquals(Xiugaimima.class.getName(), Backend.started(screen));
			assertFalse(screen.isFinishing());
		}
		// None of the refused attempts cost coins, changed the local balance or added a chat row.
		assertEquals("100", coins(me));
		assertEquals("100", chat.mConfig.getMoney());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void showsTheServersRefusal() throws Exception {
		for (int[] ids : new int[][] {RED, TRANSFER}) {
			// A local balance of 1000 gets 500 past the client check, but the server still holds
			// 100 and refuses it.
			chat.mConfig.setMoney("1000");
			Activity screen = send(ids, "500", "1234");
			Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("金币不足!", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		}
		assertEquals("1000", chat.mConfig.getMoney());
		assertEquals(0, list.getAdapter().getCount());
	}
}

/*
 * Checks SendDynamicActivity, the screen behind the feed's edit button, by filling it as a user
 * would and reading the stored post back from the backend. pic writes small PNG files, and publish
 * adds text and picture paths and sends. newest fetches a user's latest post in detail, and
 * confirm long-clicks a view and accepts the dialog it opens. The first test copies a feed row,
 * pastes it and adds pictures through SelectPhotoActivity; the second sends with nothing, then
 * with a picture alone.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.TalkAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the feed's edit button: text, pictures or both; nothing is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendDynamicActivityTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	static String pic() throws Exception {
		File f = File.createTempFile("pic", ".png");
		// Each call writes a new 8 by 8 PNG, so every path names a distinct image file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		return f.getPath();
	}

	static SendDynamicActivity open() {
		return Robolectric.buildActivity(SendDynamicActivity.class).setup().get();
	}

	/** Adds the text and the paths (as SelectPhotoActivity hands them back: "[a, b]"), then sends. */
	static void publish(SendDynamicActivity send, String text, String... paths) throws Exception {
		((EditText) send.findViewById(R.id.et_edit)).append(text);
		if (paths.length > 0) {
			// The paths come back as one string in Arrays.toString form, e.g. "[/a.png, /b.png]",
			// under request code 1.
			send.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", Arrays.toString(paths)));
		}
		// addImag starts the send; the wait ends when the screen finishes after the post.
		send.addImag(null);
		Backend.waitFor(send::isFinishing);
	}

	/** The user's newest post: {tlakInfo, tlakPicInfo}. */
	static JSONObject newest(User u) throws Exception {
		// The first entry of the user's list is taken as the newest; its talk_id then fetches the
		// full post with its pictures.
		String id = Backend.post("listTalkInfoTbl.action", "msgUserTbl.msgUserId", u.getMsgUserId())
				.getJSONObject("jsonDataBean").getJSONArray("result").getJSONObject(0).getString("talk_id");
		return Backend.post("findTalkInfoTbl.action", "talkInfoTbl.talkId", id).getJSONObject("jsonDataBean")
				.getJSONObject("result");
	}

	static void confirm(View v) {
		v.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posted, such as the copy or the
		// paste.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pastesACopiedRowAndSendsItWithPictures() throws Exception {
		User u = FoundFragmentTest.placed("小抄", "30.789");
		FoundFragmentTest.talk(u, "抄我", "30.789");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FoundFragment found = FoundFragmentTest.found(main);
		ListView near = FoundFragmentTest.list(found.nearFragment);
		// Confirming the row's copy dialog keeps 抄我 for the later paste.
		confirm(near.getAdapter().getView(1, null, near).findViewById(R.id.tv_content));
		found.getView().findViewById(R.id.rl_edit).performClick();
		SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		EditText edit = send.findViewById(R.id.et_edit);
		confirm(edit);
		assertEquals("抄我", edit.getText().toString());

		GridView grid = send.findViewById(R.id.gv_pic);
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(send).getNextStartedActivity();
		// The picker is asked for up to 9 pictures.
		assertEquals(9, pick.getIntExtra("num", 0));
		// The picker confirmed with nothing chosen adds no picture.
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		picker.ok(null);
		shadowOf(send).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// With no picture chosen the grid holds one cell; two pictures make three, one cell beyond
		// the pictures.
		assertEquals(1, grid.getAdapter().getCount());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("result", Arrays.toString(new String[] {pic(), pic()})));
		assertEquals(3, grid.getAdapter().getCount());
		// publish adds no text here, since the pasted 抄我 is already in the field.
		publish(send, "");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject talk = newest(u), info = talk.getJSONObject("tlakInfo");
		assertEquals("抄我", info.getString("talk_content"));
		// The post carries the poster's latitude, 30.789.
		assertEquals("30.789", info.getString("latitude"));
		assertEquals(2, talk.getJSONArray("tlakPicInfo").length());
	}

	@Test
	public void refusesNothingAndSendsPicturesAlone() throws Exception {
		User u = Backend.signIn(Backend.register("小空"));
		SendDynamicActivity send = open();
		// A paste with nothing copied adds nothing.
		TalkAdapter.copycontent = null;
		confirm(send.findViewById(R.id.et_edit));
		// With neither text nor picture, this send only toasts the message below.
		send.addImag(null);
		assertEquals("图片和文字最少发送一钟", ShadowToast.getTextOfLatestToast());
		// A single picture with empty text then publishes.
		publish(send, "", pic());
		JSONObject talk = newest(u), info = talk.getJSONObject("tlakInfo");
		assertEquals("", info.getString("talk_content"));
		assertEquals(1, talk.getJSONArray("tlakPicInfo").length());
		// A user without coordinates posts from fixed ones.
		assertEquals("29.35", info.getString("latitude"));
	}
}

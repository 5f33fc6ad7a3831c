/*
 * Calls AsyncWebservice methods directly, through the instance held by a created LoginActivity. It
 * checks the typed response each method returns for friend, group, profile, sign-in,
 * contact-matching and score calls. Every call goes through the call helper, which passes an
 * anonymous ResponseHandler and waits until one of its callbacks runs. The helper also checks the
 * response class and that success arrives on the main thread. Most calls are made again, or in
 * reverse, so that both the 1 and the 0 code are checked. The last test points BASE_URL at a port
 * that was just closed, so a connection failure must reach onWebserviceException.
 */
package com.alvonia.chatui.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alvonia.applib.model.EMUser;
import com.alvonia.applib.model.SingNum;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.Backend;
import com.alvonia.chatui.activity.LoginActivity;
import com.alvonia.chatui.response.*;

import java.net.ServerSocket;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calls no screen makes reach the stand-in and hand back their typed responses. */
@RunWith(RobolectricTestRunner.class)
public class AsyncWebserviceTest {
	private AsyncWebservice aws;
	private String a, b;
	private User ua;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// create() alone is enough to obtain mAWs; the activity is neither started nor resumed.
		aws = Robolectric.buildActivity(LoginActivity.class).create().get().mAWs;
		a = Backend.register("甲");
		b = Backend.register("乙");
		// Only a is signed in; b is merely registered.
		ua = Backend.signIn(a);
	}

	/** Makes the call and returns the answer (null on onWebserviceException), checking its class. */
	private Response<?> call(Class<?> cls, Consumer<AsyncWebservice.ResponseHandler> c) throws Exception {
		// Slot 0 holds a successful reply and slot 1 marks an exception, so the wait ends on
		// either.
		Object[] got = { null, null };
		c.accept(new AsyncWebservice.ResponseHandler() {
			public void onWebserviceSucceed(BaseResponse<?> r) {
				// Success must be delivered on the main looper's thread.
				assertTrue(Looper.getMainLooper().isCurrentThread());
				got[0] = r;
			}

			public void onWebserviceException(Exception e) {
				got[1] = "exception";
			}
		});
		Backend.waitFor(() -> got[0] != null || got[1] != null);
		if (got[0] == null) return null;
		// assertSame on the class demands the exact response type, not a subclass.
		assertSame(cls, got[0].getClass());
		// Unwraps jsonDataBean and casts it to Response so callers can read its code and result.
		return (Response<?>) ((BaseResponse<?>) got[0]).getJsonDataBean();
	}

	private int code(Consumer<AsyncWebservice.ResponseHandler> c) throws Exception {
		return call(CodeResponse.class, c).getCode();
	}

	@Test
	public void friendsAndGroups() throws Exception {
		assertEquals(1, code(h -> aws.addFriend(a, b, h)));
		// The reverse add returns 0 once a and b are already linked.
		assertEquals(0, code(h -> aws.addFriend(b, a, h)));
		User[] friends = (User[]) call(UserListResponse.class, h -> aws.queryListFriend(ua.getMsgUserId(), h)).getResult();
		assertEquals(b, friends[0].getUsername());
		assertEquals(1, code(h -> aws.deleteFriend(b, a, h)));
		assertEquals(0, code(h -> aws.deleteFriend(a, b, h)));

		// The group id is derived from a's name, for example "hx" followed by it.
		String hx = "hx" + a;
		assertEquals(1, code(h -> aws.addGroupAndAddUser("群", "说明", hx, a, h)));
		assertEquals(1, code(h -> aws.addGroupUser(hx, b, h)));
		assertEquals(0, code(h -> aws.addGroupUser(hx, b, h)));
		EMUser[] members = (EMUser[]) call(EMUserListResponse.class, h -> aws.findGroupUserList(hx, h)).getResult();
		// Two members, the creator a and the added b; b comes second and reads back with b's
		// registered name.
		assertEquals(2, members.length);
		assertEquals("乙", members[1].getRealName());
		assertEquals(1, code(h -> aws.removeGroupUser(hx, b, h)));
		assertEquals(0, code(h -> aws.removeGroupUser(hx, b, h)));
		assertEquals(1, code(h -> aws.deleteGroup(hx, h)));
		assertEquals(0, code(h -> aws.deleteGroup(hx, h)));
	}

	@Test
	public void profileSignInContactsAndCoins() throws Exception {
		String id = ua.getUserid();
		assertEquals(1, code(h -> aws.modifyUserData(id, "pw", "/upload/p.jpg", "新甲", "1991-2-3", "0", h)));
		// An unknown user id gives code 0.
		assertEquals(0, code(h -> aws.modifyUserData("nobody", "pw", "", "x", "", "0", h)));
		assertEquals(1, code(h -> aws.upDataLocation(id, "116.4", "39.9", h)));
		User me = (User) call(UserResponse.class, h -> aws.loginUser(a, "pw", h)).getResult();
		assertEquals("新甲", me.getRealname());
		assertEquals(0, me.getSex());
		// The profile read back shows the sex string "0" as the int 0. The third argument of
		// upDataLocation, 39.9, comes back as the latitude, so that call takes the longitude
		// first.
		assertEquals("39.9", me.getLatitude());

		String hx = "hx" + a, m = ua.getMsgUserId();
		// checkSing is 0 before signing and 1 after; a second addSignInfo for the same pair is
		// refused.
		assertEquals(0, code(h -> aws.checkSing(m, hx, h)));
		assertEquals(1, code(h -> aws.addSignInfo(m, hx, h)));
		assertEquals(0, code(h -> aws.addSignInfo(m, hx, h)));
		assertEquals(1, code(h -> aws.checkSing(m, hx, h)));
		// The group's sign count comes back as the string "1".
		assertEquals("1", ((SingNum) call(SingNumResponse.class, h -> aws.getGroupSignNum(hx, h)).getResult()).getSign_num());

		// Contact matching takes one comma-separated string; of b and "1", only b comes back as a
		// known user.
		User[] known = (User[]) call(ContactRecoidResponse.class, h -> aws.contactRecoid(m, b + ",1", h)).getResult();
		assertEquals(1, known.length);
		assertEquals(b, known[0].getUsername());

		assertEquals(1, code(h -> aws.loginGetScore(id, h)));
		// The first loginGetScore succeeds and an immediate repeat is refused.
		assertEquals(0, code(h -> aws.loginGetScore(id, h)));
		assertEquals("110", call(CodeResponse.class, h -> aws.getSumScore(id, h)).getResult());
	}

	@Test
	public void unreachableServerReportsException() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			// Port 0 finds a free port, and the socket closes when the try block ends. Nothing
			// then listens there when the call runs, so the connection is refused.
			AsyncWebservice.BASE_URL = "http://127.0.0.1:" + s.getLocalPort() + "/chat/json/";
		}
		// null means onWebserviceException ran instead of a success.
		assertNull(call(CodeResponse.class, h -> aws.getSumScore(ua.getUserid(), h)));
	}
}

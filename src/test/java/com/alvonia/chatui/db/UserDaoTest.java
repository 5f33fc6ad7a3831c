/*
 * Writes contacts, friends and the disabled group and id lists through one UserDao. Contacts are
 * then read back through DemoApplication.getContactList, and the rest through new UserDao
 * instances on the same context. The contact steps cover batch saves, an update, a delete and two
 * single saves, one new and one replacing. The friend steps cover a save and an update.
 */
package com.alvonia.chatui.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import com.alvonia.applib.model.EMUser;
import com.alvonia.chatui.DemoApplication;
import com.alvonia.chatui.domain.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What one UserDao saves, a new one reads. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The avatar path is derived from the name; for example, "a" gives /upload/a.jpg.
	 */
	private static User user(String name, String nick) {
		User u = new User(name);
		u.setNick(nick);
		u.setAvatar("/upload/" + name + ".jpg");
		return u;
	}

	@Test
	public void storeSurvivesNewDao() {
		UserDao dao = new UserDao(app);
		dao.saveContactList(Arrays.asList(user("a", "甲"), user("b", "乙")));
		// The expected keys [c, e, f] show that this batch replaces the first one: a and b are
		// gone, d is deleted below and f is added.
		dao.saveContactList(Arrays.asList(user("c", "丙"), user("d", "丁"), user("e", "戊")));
		ContentValues nick = new ContentValues();
		nick.put(UserDao.COLUMN_NAME_NICK, "新丙");
		// Only the nick column changes; c's avatar stays, as the later check shows.
		dao.updata("c", nick);
		dao.deleteContact("d");
		dao.saveContact(user("f", "己"));
		// Saving e again overwrites its nick rather than adding a second row.
		dao.saveContact(user("e", "新戊"));
		dao.saveFriends("x", "/upload/x.jpg", "小新");
		dao.saveFriends("y", "/upload/y.jpg", "小y");
		ContentValues friend = new ContentValues();
		friend.put(UserDao.COLUMN_NAME_DISABLED_NICKNAME, "小Y");
		// The disabled-nickname column is what findFriends later returns as the real name, so y
		// reads back with the updated name.
		dao.updatafriend("y", friend);
		dao.setDisabledGroups(Arrays.asList("g1", "g2"));
		dao.setDisabledIds(Collections.singletonList("i1"));
		// The second list replaces the first, so i1 is absent afterwards.
		dao.setDisabledIds(Arrays.asList("i2", "i3"));

		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		assertEquals("[c, e, f]", new TreeSet<>(contacts.keySet()).toString());
		assertEquals("新丙", contacts.get("c").getNick());
		assertEquals("/upload/c.jpg", contacts.get("c").getAvatar());
		assertEquals("新戊", contacts.get("e").getNick());

		UserDao next = new UserDao(app);
		EMUser x = next.findFriends("x");
		assertEquals("x", x.getUserName());
		assertEquals("小新", x.getRealName());
		assertEquals("/upload/x.jpg", x.getUsercfg().getPic());
		assertEquals("小Y", next.findFriends("y").getRealName());
		// An unknown name gives null.
		assertNull(next.findFriends("z"));
		assertEquals(Arrays.asList("g1", "g2"), next.getDisabledGroups());
		assertEquals(Arrays.asList("i2", "i3"), next.getDisabledIds());
		// An empty list clears the stored groups, so a new dao reads zero.
		next.setDisabledGroups(Collections.<String>emptyList());
		assertEquals(0, new UserDao(app).getDisabledGroups().size());
	}
}

/*
 * Gives callers one object for contact, friend and preference storage, while all the work runs in
 * DemoDBManager's single shared instance. The constructor calls onInit on that instance with the
 * given context, and every other method forwards its arguments unchanged and returns the manager's
 * result, so this class keeps no state of its own. The constants name the contacts table, the pref
 * table holding disabled group and id lists, and the friends table, with their columns.
 */
package com.alvonia.chatui.db;

import android.content.ContentValues;
import android.content.Context;

import com.alvonia.applib.model.EMUser;
import com.alvonia.chatui.domain.User;

import java.util.List;
import java.util.Map;

public class UserDao {
	/**
	 * Contact table and column names; the table name is used exactly as spelled.
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	
	/**
	 * Friends table name and its column names.
	 */
	public static final String FRIENDS_TABLE_NAME = "friends";
	public static final String COLUMN_USER_FRIEND_NAME = "user_friend_name";
	public static final String COLUMN_NAME_DISABLED_USERNAME = "username";
	public static final String COLUMN_NAME_DISABLED_NICKNAME = "nickname";
	public static final String COLUMN_NAME_DISABLED_PIC = "pic";

	/**
	 * Every new UserDao calls onInit again on the shared manager, so constructing one is how
	 * callers get it initialised before use.
	 */
	public UserDao(Context context) {
		DemoDBManager.getInstance().onInit(context);
	}

	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		DemoDBManager.getInstance().saveContactList(contactList);
	}

	/**
	 * Updates the contact identified by id with the columns and values in the ContentValues.
	 */
	public void updata(String id, ContentValues values) {
		DemoDBManager.getInstance().updataContact(id, values);
	}

	/**
	 * Same as updata, but forwarded to the manager's friend update method.
	 */
	public void updatafriend(String id, ContentValues values) {
		DemoDBManager.getInstance().upadatafirend(id, values);
	}

	/**
	 * 获取好友list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		return DemoDBManager.getInstance().getContactList();
	}

	/**
	 * 删除一个联系人
	 * 
	 * @param username
	 */
	public void deleteContact(String username) {
		DemoDBManager.getInstance().deleteContact(username);
	}

	/**
	 * 保存一个联系人
	 * 
	 * @param user
	 */
	public void saveContact(User user) {
		DemoDBManager.getInstance().saveContact(user);
	}

	/**
	 * The disabled group and id lists are written and read as whole lists through the manager.
	 */
	public void setDisabledGroups(List<String> groups) {
		DemoDBManager.getInstance().setDisabledGroups(groups);
	}

	public List<String> getDisabledGroups() {
		return DemoDBManager.getInstance().getDisabledGroups();
	}

	public void setDisabledIds(List<String> ids) {
		DemoDBManager.getInstance().setDisabledIds(ids);
	}

	public List<String> getDisabledIds() {
		return DemoDBManager.getInstance().getDisabledIds();
	}

	/**
	 * Stores a friend's username, picture and nickname, matching the friends table columns.
	 */
	public void saveFriends(String username, String pic, String nickName) {
		DemoDBManager.getInstance().saveFriends(username, pic, nickName);
	}

	/**
	 * Returns the manager's EMUser for the given username.
	 */
	public EMUser findFriends(String username) {
		return DemoDBManager.getInstance().findFriends(username);
	}

}

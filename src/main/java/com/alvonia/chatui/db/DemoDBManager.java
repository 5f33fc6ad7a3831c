/*
 * Keeps contacts, two lists of disabled ids and friend records in one SQLite database, reached
 * through a shared instance. onInit has to run before the other methods because they all use
 * mHelper. It rebuilds the helper only when the application context differs. Contacts and friends
 * are keyed by username and written with replace, so saving a known name overwrites its row. The
 * preference table holds one row whose columns store lists joined by SEPARATOR. Every database
 * access runs inside a method synchronized on the instance.
 */
package com.alvonia.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alvonia.applib.model.EMUser;
import com.alvonia.chatui.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQLite store behind UserDao, over its table and column names.
 */
public class DemoDBManager {
	private static final String DATABASE_NAME = "chatui.db";
	private static final String SEPARATOR = "$";
	private static DemoDBManager instance = new DemoDBManager();

	private Context mContext;
	private DbOpenHelper mHelper;

	public DemoDBManager() {
	}

	public static DemoDBManager getInstance() {
		return instance;
	}

	public synchronized void onInit(Context context) {
		Context app = context.getApplicationContext();
		// Only the application context is kept, so passing an Activity does not hold on to it. A
		// repeat call with the same app context changes nothing.
		if (mHelper == null || mContext != app) {
			mContext = app;
			mHelper = new DbOpenHelper(app);
		}
	}

	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The table is emptied first, so the list becomes the whole contact set, and an empty list
		// leaves no contacts.
		db.delete(UserDao.TABLE_NAME, null, null);
		for (User user : contactList) {
			db.replace(UserDao.TABLE_NAME, null, contactValues(user));
		}
	}

	public synchronized Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = mHelper.getReadableDatabase().query(UserDao.TABLE_NAME, null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			// Each row becomes a User holding id, nick and avatar, keyed in the map by its
			// username.
			User user = new User(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public synchronized void updataContact(String id, ContentValues values) {
		mHelper.getWritableDatabase().update(UserDao.TABLE_NAME, values,
				UserDao.COLUMN_NAME_ID + " = ?", new String[] { id });
	}

	public synchronized void deleteContact(String username) {
		mHelper.getWritableDatabase().delete(UserDao.TABLE_NAME,
				UserDao.COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	public synchronized void saveContact(User user) {
		mHelper.getWritableDatabase().replace(UserDao.TABLE_NAME, null, contactValues(user));
	}

	private ContentValues contactValues(User user) {
		ContentValues values = new ContentValues();
		values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
		values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
		values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
		return values;
	}

	public void setDisabledGroups(List<String> groups) {
		setPref(UserDao.COLUMN_NAME_DISABLED_GROUPS, groups);
	}

	public List<String> getDisabledGroups() {
		return getPref(UserDao.COLUMN_NAME_DISABLED_GROUPS);
	}

	public void setDisabledIds(List<String> ids) {
		setPref(UserDao.COLUMN_NAME_DISABLED_IDS, ids);
	}

	public List<String> getDisabledIds() {
		return getPref(UserDao.COLUMN_NAME_DISABLED_IDS);
	}

	/**
	 * Lists are joined with $, so [a, b] is stored as a$b. update runs on every row, and an insert
	 * happens only when no row exists. This keeps the table at one row, and on that first insert
	 * the other column starts null.
	 */
	private synchronized void setPref(String column, List<String> list) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(column, TextUtils.join(SEPARATOR, list));
		if (db.update(UserDao.PREF_TABLE_NAME, values, null, null) == 0) {
			db.insert(UserDao.PREF_TABLE_NAME, null, values);
		}
	}

	private synchronized List<String> getPref(String column) {
		Cursor cursor = mHelper.getReadableDatabase().query(UserDao.PREF_TABLE_NAME,
				new String[] { column }, null, null, null, null, null);
		// Only the first row is read. No row, a null value or an empty value gives an empty list.
		String joined = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(joined)) {
			// TextUtils.split takes a regex, so $ is escaped: a$b gives [a, b]. The result is
			// copied into an ArrayList that callers can change.
			list.addAll(Arrays.asList(TextUtils.split(joined, "\\" + SEPARATOR)));
		}
		return list;
	}

	public synchronized void saveFriends(String username, String pic, String nickName) {
		ContentValues values = new ContentValues();
		values.put(UserDao.COLUMN_NAME_DISABLED_USERNAME, username);
		values.put(UserDao.COLUMN_NAME_DISABLED_PIC, pic);
		values.put(UserDao.COLUMN_NAME_DISABLED_NICKNAME, nickName);
		// replace on the username key overwrites an earlier save. It also leaves
		// COLUMN_USER_FRIEND_NAME null, because that column is not in values.
		mHelper.getWritableDatabase().replace(UserDao.FRIENDS_TABLE_NAME, null, values);
	}

	public synchronized void upadatafirend(String id, ContentValues values) {
		mHelper.getWritableDatabase().update(UserDao.FRIENDS_TABLE_NAME, values,
				UserDao.COLUMN_NAME_DISABLED_USERNAME + " = ?", new String[] { id });
	}

	public synchronized EMUser findFriends(String username) {
		Cursor cursor = mHelper.getReadableDatabase().query(UserDao.FRIENDS_TABLE_NAME, null,
				UserDao.COLUMN_NAME_DISABLED_USERNAME + " = ?", new String[] { username }, null,
				null, null);
		// Stays null when no row matches. Otherwise the EMUser gets the username, the nickname as
		// its real name, and the picture inside a new User.
		EMUser emUser = null;
		if (cursor.moveToFirst()) {
			emUser = new EMUser();
			emUser.setUserName(username);
			emUser.setRealName(cursor.getString(cursor
					.getColumnIndex(UserDao.COLUMN_NAME_DISABLED_NICKNAME)));
			com.alvonia.applib.model.User usercfg = new com.alvonia.applib.model.User();
			usercfg.setPic(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_DISABLED_PIC)));
			emUser.setUsercfg(usercfg);
		}
		cursor.close();
		return emUser;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			// Version 1 with an empty onUpgrade, so raising the number would leave the existing
			// tables as they are.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the database file is first created. The username primary keys are
			// what replace matches on; the preference table has no key.
			db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID
					+ " TEXT PRIMARY KEY, " + UserDao.COLUMN_NAME_NICK + " TEXT, "
					+ UserDao.COLUMN_NAME_AVATAR + " TEXT)");
			db.execSQL("CREATE TABLE " + UserDao.PREF_TABLE_NAME + " ("
					+ UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
					+ UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT)");
			db.execSQL("CREATE TABLE " + UserDao.FRIENDS_TABLE_NAME + " ("
					+ UserDao.COLUMN_NAME_DISABLED_USERNAME + " TEXT PRIMARY KEY, "
					+ UserDao.COLUMN_NAME_DISABLED_NICKNAME + " TEXT, "
					+ UserDao.COLUMN_NAME_DISABLED_PIC + " TEXT, "
					+ UserDao.COLUMN_USER_FRIEND_NAME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

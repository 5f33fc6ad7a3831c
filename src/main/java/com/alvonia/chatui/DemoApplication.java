/*
 * Application subclass that keeps a static handle to itself and sets up the notification helper at
 * start. It stores the login name and password in the default shared preferences, and reads
 * contacts fresh from the local database on each call.
 */
package com.alvonia.chatui;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.domain.User;

import java.util.Map;

public class DemoApplication extends Application {
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";
    private static DemoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Constructing the helper registers it as the shared HXSDKHelper instance, so
        // DemoHXSDKHelper.getInstance works from this point on.
        new DemoHXSDKHelper().onInit(this);
    }

    public static DemoApplication getInstance() {
        return instance;
    }

    public void setHXUserName(String username) {
        // commit writes synchronously, so the value is on disk before this method returns.
        getPreferences().edit().putString(PREF_USERNAME, username).commit();
    }

    public String getUserName() {
        // Returns null when nothing was saved, and DemoHXSDKHelper.isLogined treats that as logged
        // out.
        return getPreferences().getString(PREF_USERNAME, null);
    }

    public void setPassword(String pwd) {
        getPreferences().edit().putString(PREF_PWD, pwd).commit();
    }

    public String getPassword() {
        return getPreferences().getString(PREF_PWD, null);
    }

    /**
     * 本地的好友列表
     */
    public Map<String, User> getContactList() {
        // Builds a new UserDao on every call, so each call reads the stored list again.
        return new UserDao(this).getContactList();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}

/*
 * Guice singleton holding session state shared across screens: the current profile User, the money
 * and score strings, and the activities passed to addActivity. The fields start null and are
 * filled by LoginActivity after sign-in.
 */
package com.alvonia.chatui;

import android.app.Activity;

import com.alvonia.applib.model.User;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置: 当前用户、金币、积分及打开过的activity
 */
@Singleton
public class LocatonConfig {
    private List<Activity> mActivities = new ArrayList<Activity>();
    private User mUser;
    private String mMoney;
    private String mScore;

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setMoney(String money) {
        mMoney = money;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }
}

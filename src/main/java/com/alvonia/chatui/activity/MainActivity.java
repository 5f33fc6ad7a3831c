/*
 * Hosts two tabs as fragments that are both added once and then shown or hidden, so each keeps its
 * state across switches. Users for whom isLogin is false are sent to LoginActivity. Otherwise it
 * starts a background service and listens for two broadcasts that fill the news text and the
 * unread count. On start it asks for one location fix, stores it on the session user and uploads
 * it, ignoring the outcome.
 */
package com.alvonia.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alvonia.applib.model.User;
import com.alvonia.chatui.R;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import roboguice.inject.InjectView;

/**
 * 主界面: 动态和发现两个标签, 顶部显示最新新闻和未读数
 */
public class MainActivity extends BaseActivity {
    /**
     * Static copy of the session username, set on every create that passes the login check.
     */
    public static String usernames;
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;
    @InjectView(R.id.tv_news)
    private TextView mTVNews;
    @InjectView(R.id.tv_news_count)
    private TextView mTVNewsCount;
    @InjectView(R.id.tv_tab_found)
    private TextView mTVTabFound;
    @InjectView(R.id.tv_tab_find)
    private TextView mTVTabFind;
    private Fragment[] mFragments;
    private BroadcastReceiver mReceiver;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the views and the receiver unset, which is why
        // onDestroy checks mReceiver for null.
        if (!isLogin()) {
            startActivity(LoginActivity.class, null);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        usernames = mConfig.getUser().getUsername();
        mFragments = new Fragment[]{new FoundFragment(), new FindFindFragment()};
        // Both fragments share one container, with fragment 0 visible and fragment 1 hidden at
        // start.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragments[0])
                .add(R.id.fl_content, mFragments[1]).hide(mFragments[1]).commit();
        mTVTabFound.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));

        startService(new Intent(this, Serviceactivity.class));
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than "neirong" is treated as "result_shuzi", the only other
                // action registered.
                if (intent.getAction().equals("neirong")) {
                    mTVNews.setText(intent.getStringExtra("neirong"));
                } else {
                    mTVNewsCount.setText(intent.getStringExtra("result"));
                }
            }
        };
        IntentFilter filter = new IntentFilter("neirong");
        filter.addAction("result_shuzi");
        registerReceiver(mReceiver, filter);
        initLocation();
    }

    /**
     * 定位一次: 保存到当前用户并上传
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped on the first fix, so this listener handles one location per start.
                mLocationClient.stop();
                User user = mConfig.getUser();
                // Stored as text to match User's string coordinate fields.
                user.setLatitude(String.valueOf(location.getLatitude()));
                user.setLongitude(String.valueOf(location.getLongitude()));
                saveConfig();
                // Both callbacks are empty, so a failed upload is neither shown nor retried.
                mAWs.upDataLocation(user.getUserid(), user.getLongitude(), user.getLatitude(), new AsyncWebservice.ResponseHandler() {
                    @Override
                    public void onWebserviceSucceed(BaseResponse<?> response) {
                    }

                    @Override
                    public void onWebserviceException(Exception e) {
                    }
                });
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 百度经纬度坐标系
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public void onTabClicked(View v) {
        // Any view other than tv_tab_find selects tab 0, and 1 - index picks the fragment to hide.
        // Example: tapping find gives index 1, which hides fragment 0 and shows fragment 1.
        int index = v.getId() == R.id.tv_tab_find ? 1 : 0;
        getSupportFragmentManager().beginTransaction().hide(mFragments[1 - index])
                .show(mFragments[index]).commit();
        // Only the selected tab's text gets the highlight colour, and the other turns gray.
        mTVTabFound.setTextColor(getResources().getColor(index == 0 ? R.color.top_bar_normal_bg : android.R.color.darker_gray));
        mTVTabFind.setTextColor(getResources().getColor(index == 1 ? R.color.top_bar_normal_bg : android.R.color.darker_gray));
    }

    public void news(View v) {
        startActivity(News.class, null);
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is skipped when onCreate returned early for a user who isn't logged in,
        // since no receiver was registered then.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}

/*
 * Builds a route summary entirely from intent extras: the start and end names, and integer x/y
 * coordinates for each end.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvonia.chatui.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 导航: 显示算好的路线
 */
@ContentView(R.layout.activity_bnavigator)
public class BNavigatorActivity extends BaseActivity {
    @InjectView(R.id.tv_route)
    private TextView mTVRoute;
    @InjectView(R.id.tv_start)
    private TextView mTVStart;
    @InjectView(R.id.tv_end)
    private TextView mTVEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them.
        Bundle bundle = getIntent().getExtras();
        mTVRoute.setText(bundle.getString("start_name") + " -> " + bundle.getString("end_name"));
        // getInt returns 0 for an absent key, so a missing coordinate shows as 0 instead of
        // failing. Example: start_x 3 and start_y 7 show "起点: 3, 7".
        mTVStart.setText("起点: " + bundle.getInt("start_x") + ", " + bundle.getInt("start_y"));
        mTVEnd.setText("终点: " + bundle.getInt("end_x") + ", " + bundle.getInt("end_y"));
    }
}

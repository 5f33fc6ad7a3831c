/*
 * Shows the injected "msg" extra in a single TextView. Both injected fields are only usable once
 * super.onCreate has run.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvonia.chatui.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 提示框: 显示 "msg", 确定关闭
 */
@ContentView(R.layout.activity_alert_dialog)
public class AlertDialog extends BaseActivity {
    @InjectView(R.id.tv_msg)
    private TextView mTVMsg;
    @InjectExtra("msg")
    private String mMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTVMsg.setText(mMsg);
    }
}

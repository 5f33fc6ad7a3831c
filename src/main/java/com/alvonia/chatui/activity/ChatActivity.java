/*
 * Lists red packets and transfers that arrive as broadcasts while the screen is open, with each
 * broadcast's extras Bundle becoming one row. Rows with a "redid" key are red packets and open a
 * detail screen when tapped, while the rest show a coin transfer amount. Two buttons open separate
 * send screens. The receiver is registered in onCreate and removed in onDestroy, so rows collect
 * only while this activity lives.
 */
package com.alvonia.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 聊天: 发红包和转账, 列出已发送的
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so other code can read the current chat partner's id without a reference. It keeps
     * the last opened chat's value after this screen closes.
     */
    public static String toChatUsername;
    @InjectView(R.id.lv_message)
    private ListView mLVMessage;
    private List<Bundle> mList = new ArrayList<Bundle>();
    private CommonAdapter<Bundle> mAdapter;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, so this runs on the main thread, where changing the
            // list and notifying the adapter is allowed.
            mList.add(intent.getExtras());
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toChatUsername = getIntent().getStringExtra("userId");
        setTitle(getIntent().getStringExtra("nick"));
        mAdapter = new CommonAdapter<Bundle>(this, mList, R.layout.item_chat_send) {
            @Override
            public void convert(ViewHolder helper, Bundle item) {
                // Example: extras with redid and money "5" show "红包 5", and extras without redid
                // and with moneyjin "20" show "转账 20金币".
                if (item.containsKey("redid")) {
                    helper.setText(R.id.tv_content, "红包 " + item.getString("money"));
                } else {
                    helper.setText(R.id.tv_content, "转账 " + item.getString("moneyjin") + "金币");
                }
            }
        };
        mLVMessage.setAdapter(mAdapter);
        mLVMessage.setOnItemClickListener(this);
        // "image" and "text" broadcasts feed the same list. The action itself is never checked,
        // only the redid key.
        IntentFilter filter = new IntentFilter("image");
        filter.addAction("text");
        registerReceiver(mReceiver, filter);
    }

    public void sendRedPackage(View v) {
        startActivity(Fasonghongbaodelei.class, null);
    }

    public void transfer(View v) {
        startActivity(Fahongbao.class, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle item = mList.get(position);
        if (item.containsKey("redid")) {
            Bundle bundle = new Bundle();
            bundle.putString("money", item.getString("money"));
            // Takes the picture and name from the session user in mConfig, which must already be
            // set.
            bundle.putString("pic", mConfig.getUser().getPic());
            bundle.putString("nickName", mConfig.getUser().getRealname());
            bundle.putString("RedBadId", item.getString("redid"));
            // Passed as the string "false", not a boolean extra.
            bundle.putString("isred", "false");
            startActivity(Removredpackagetwo.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it Android reports a leaked receiver.
        unregisterReceiver(mReceiver);
    }
}

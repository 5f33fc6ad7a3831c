/*
 * Shows the members of one group, named by the injected "groupid" and "groupname" extras, and lets
 * the session user join it. The member query and the join request report to this activity's single
 * handler, which tells them apart by response type. A successful join triggers a second member
 * query so the new member appears. Each reply or error first dismisses the loading dialog.
 */
package com.alvonia.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alvonia.applib.model.EMUser;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.EMUserListResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 群组详情: 成员列表, 加入群组
 */
@ContentView(R.layout.activity_group_simple_detail)
public class GroupSimpleDetailActivity extends BaseActivity implements AsyncWebservice.ResponseHandler {
    @InjectView(R.id.lv_members)
    private ListView mLVMembers;
    @InjectExtra("groupname")
    private String mGroupName;
    @InjectExtra("groupid")
    private String mGroupId;
    private List<EMUser> mMembers = new ArrayList<EMUser>();
    private CommonAdapter<EMUser> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mGroupName);
        // Uses the platform's one-line list item, showing each member's real name.
        mAdapter = new CommonAdapter<EMUser>(this, mMembers, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, EMUser item) {
                helper.setText(android.R.id.text1, item.getRealName());
            }
        };
        mLVMembers.setAdapter(mAdapter);
        showLoadingDialog(R.string.loding);
        mAWs.findGroupUserList(mGroupId, this);
    }

    public void join(View v) {
        showLoadingDialog(R.string.loding);
        // Joins with the session user's username taken from mConfig.
        mAWs.addGroupUser(mGroupId, mConfig.getUser().getUsername(), this);
    }

    @Override
    public void onWebserviceSucceed(BaseResponse<?> response) {
        dismissLoadingDialog();
        if (response instanceof EMUserListResponse) {
            EMUserListResponse temp = (EMUserListResponse) response;
            // A reply without a result leaves the current list as it is instead of clearing it.
            if (temp.getJsonDataBean() != null && temp.getJsonDataBean().getResult() != null) {
                mMembers.clear();
                // Replaces the rows rather than appending, so reloading after a join doesn't
                // duplicate them.
                mMembers.addAll(Arrays.asList(temp.getJsonDataBean().getResult()));
                mAdapter.notifyDataSetChanged();
            }
        } else if (response instanceof CodeResponse) {
            // Code 1 means joined. Any other code is reported as already being a member.
            if (((CodeResponse) response).getJsonDataBean().getCode() == 1) {
                showShortToast("加入成功");
                // No loading dialog is shown for this reload, though its reply still calls
                // dismissLoadingDialog.
                mAWs.findGroupUserList(mGroupId, this);
            } else {
                showShortToast("已在群中");
            }
        }
    }

    @Override
    public void onWebserviceException(Exception e) {
        dismissLoadingDialog();
        showShortToast("获取数据失败");
    }
}

/*
 * Shows a paged list of the signed-in user's fans or followed users, picked by the status extra,
 * with a follow or unfollow icon on each row. Refresh sends the paging request, and
 * onWebserviceSucceed either replaces or extends the shared list, depending on isRefresh, before
 * notifying the adapter. Tapping an icon sends an add-focus or cancel-focus call, and on success
 * the list reloads from page 1. Tapping a row opens a chat with that user and saves them locally
 * as a friend.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.applib.model.FocusUser;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.db.UserDao;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.FocusUserResponse;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_focus_list)
public class FocusListActivity extends BaseActivity implements AsyncWebservice.ResponseHandler,PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener ,View.OnClickListener{

    /**
     * Selects the list mode: "20" means my fans, with a follow icon per row; any other value means
     * my follows, with an unfollow icon.
     */
    @InjectExtra("status") private String status;
    @InjectView(R.id.pull_refresh_list)
    private PullToRefreshListView mPullRefreshListView;
    @InjectView(R.id.tv_title)
    private TextView mTVTitle;
    private CommonAdapter<FocusUser> adapter;
    /**
     * Backing data shared by the adapter, the response handler and onItemClick, which indexes into
     * it by row position.
     */
    private List<FocusUser> list;
    private UserDao userDao;

    /**
     * One-based page number sent with each request; pull-down resets it to 1 and pull-up advances
     * it, so after two pull-ups page "3" is requested with size "10".
     */
    private int currenPage = 1;
    private int pageSize = 10;
    /**
     * True when the next result must replace the list rather than be appended to it.
     */
    private boolean isRefresh = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingDialog(R.string.loding);
        list = new ArrayList<FocusUser>();
        userDao = new UserDao(this);
        Refresh();
        initAdapter();
        initView();
    }

    private void initAdapter() {
        // Each row binds name and avatar; the action icon's image depends only on status, so every
        // row in a screen shows the same icon.
        adapter = new CommonAdapter<FocusUser>(FocusListActivity.this,list, R.layout.layout_focus_item) {
            @Override
            public void convert(ViewHolder helper, FocusUser item) {
                helper.setText(R.id.name, item.getReal_name());
                helper.setImageByUrlP(R.id.avatar,item.getPic_path());
                ImageView imageView = (ImageView) helper.getView(R.id.iv_focus);
                if(status.equals("20")){
                    helper.setImageResource(R.id.iv_focus,R.drawable.ic_focus_add);
                }else {
                    helper.setImageResource(R.id.iv_focus,R.drawable.ic_no_focus);
                }
                // The row's user name rides on the icon as its tag, so the shared onClick handler
                // can tell which user was tapped.
                imageView.setTag(item.getUser_name());
                imageView.setOnClickListener(FocusListActivity.this);
            }
        };
    }

    private void initView(){
        if(status.equals("20")){
            mTVTitle.setText("我的粉丝");
        }else {
            mTVTitle.setText("我的关注");
        }
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
    }

    /**
     * Only a FocusUserResponse ends the pull-to-refresh animation; a CodeResponse instead reports
     * the follow/unfollow outcome.
     */
    @Override public void onWebserviceSucceed(BaseResponse<?> response) {
        dismissLoadingDialog();
        if(response != null){
            if(response instanceof FocusUserResponse) {
                FocusUserResponse temp = (FocusUserResponse) response;
                // Data is applied only when the code is 1 and the result array is non-null;
                // otherwise the list is left unchanged but the refresh still completes.
                if (temp.getJsonDataBean().getCode() == 1
                        && temp.getJsonDataBean().getResult() != null) {
                    List<FocusUser> tep = Arrays.asList(temp.getJsonDataBean().getResult());
                    if (isRefresh) {
                        list.clear();
                    }
                    list.addAll(tep);
                    adapter.notifyDataSetChanged();
                }
                mPullRefreshListView.onRefreshComplete();
            }else if(response instanceof CodeResponse){
                CodeResponse temp = (CodeResponse)response;
                if(temp.getJsonDataBean().getCode()==1) {
                    showShortToast("操作成功");
                    // After a successful follow change, the first page is reloaded and replaces
                    // the whole list, so rows from later pages are dropped until pulled up again.
                    isRefresh = true;
                    currenPage = 1;
                    Refresh();
                }else{
                    showShortToast("操作失败");
                }
            }
        }
    }

    /**
     * Failures only clear the dialog and the refresh state; currenPage keeps any increment from a
     * pull-up.
     */
    @Override public void onWebserviceException(Exception e) {
        dismissLoadingDialog();
        mPullRefreshListView.onRefreshComplete();
    }

    private void Refresh() {
        mAWs.attentionList(mConfig.getUser().getMsgUserId(), status, currenPage + "",pageSize + ""
                    , this);
    }

    /**
     * Pull-down starts over at page 1 and clears old rows when the reply arrives.
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        currenPage = 1;
        Refresh();
    }

    /**
     * Pull-up requests the next page and appends its rows to those already shown.
     */
    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        currenPage ++;
        Refresh();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are shifted down by one before indexing the list, so position 1 maps to
        // the first user.
        FocusUser user = list.get(position-1);
        startActivity(new Intent(FocusListActivity.this, ChatActivity.class)
                .putExtra("userId", user.getUser_name())
                .putExtra("nick", user.getReal_name()));
        // The user is stored locally after the chat screen is started.
        userDao.saveFriends(user.getUser_name(),user.getPic_path(),user.getReal_name());
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_focus:
                if(status.equals("20")){ // 20是我的粉丝
                    focusUser(v);
                }else {
                    cancelUser(v);
                }
                break;
        }
    }

    private void cancelUser(View v) {
        showLoadingDialog(R.string.loding);
        // The tag is turned into a string by concatenation, so the user name set in convert is
        // sent as the target.
        mAWs.cancelFocus(mConfig.getUser().getUsername(), v.getTag() + "", this);
    }

    private void focusUser(View v) {
        showLoadingDialog(R.string.loding);
        mAWs.addFocus(mConfig.getUser().getUsername(), v.getTag() + "", this);
    }
}

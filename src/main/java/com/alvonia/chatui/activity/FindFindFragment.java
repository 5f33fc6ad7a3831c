/*
 * Shows a grid of users and a list of groups fetched in one call to mAWs.findFind, plus links to
 * fuller user and group lists and a popup menu. onViewCreated creates the two backing lists,
 * starts the request with this fragment as the handler, then builds adapters over those same
 * lists, binds them to the views and wires the clicks. When the reply arrives, onWebserviceSucceed
 * appends the returned arrays to the lists and notifies the adapters, so the views fill in place.
 * Item clicks look up the row by position in the same lists.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.alvonia.applib.model.GroupEntity;
import com.alvonia.applib.model.User;
import com.alvonia.chatui.MyGridView;
import com.alvonia.chatui.MyListView;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.CommonAdapter;
import com.alvonia.chatui.adapter.ViewHolder;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.FindFindResponse;
import com.alvonia.chatui.utils.StringUtil;
import com.alvonia.chatui.webserver.AsyncWebservice;
import com.alvonia.chatui.widget.photoview.SelectUserInfoPopupWindow;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现
 */
public class FindFindFragment extends BaseFragment implements View.OnClickListener, AsyncWebservice
        .ResponseHandler {

    private View mMoreGroup;
    private View mMoreUser;

    private MyGridView mGridUserView;
    private CommonAdapter<User> mUserAdapter;

    private MyListView mGroupView;
    private CommonAdapter<GroupEntity> mGroupAdapter;

    /**
     * Host activity, cast once in onCreateView; used for the loading dialog and for the signed-in
     * user's coordinates in the user adapter.
     */
    private BaseActivity activity;
    private List<User> mUserList;
    private List<GroupEntity> mGroupList;

    /**
     * Filled by field injection (com.google.inject.Inject) and must be set before onViewCreated
     * calls findFind.
     */
    @Inject
    private AsyncWebservice mAWs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        return inflater.inflate(R.layout.find_find_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When a saved state carries isConflict, setup is skipped: no request, adapters, views or
        // listeners are created, and the lists stay null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        } else {
            // The lists must exist before initAdapter, because each adapter keeps the list it is
            // given and the response handler adds to these same objects.
            mUserList = new ArrayList<>();
            mGroupList = new ArrayList<>();

            //获取发现页内容
            activity.showLoadingDialog(R.string.loding);
            // The reply comes back through onWebserviceSucceed or onWebserviceException, and both
            // close the loading dialog.
            mAWs.findFind(this);

            // Order matters: initView attaches the adapters built here, and initEvent uses the
            // views that initView looks up.
            initAdapter();
            initView();
            initEvent();
        }

    }

    private void initView() {
        getView().findViewById(R.id.ll_menu).setOnClickListener(this);
        mGridUserView = (MyGridView) getView().findViewById(R.id.mgl_user_grid);
        mGroupView = (MyListView) getView().findViewById(R.id.lv_group_list);
        mGroupView.setAdapter(mGroupAdapter);
        mGridUserView.setAdapter(mUserAdapter);
        mMoreUser = getView().findViewById(R.id.ll_more_user);
        mMoreGroup = getView().findViewById(R.id.ll_more_group);
    }

    private void initEvent() {
        mMoreGroup.setOnClickListener(this);
        mMoreUser.setOnClickListener(this);
        mGridUserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into mUserList, the same list the grid adapter shows,
                // so the clicked cell and the user match.
                User user = mUserList.get(position);
                Intent intent = new Intent(getActivity(), UserDataActivity.class);
                intent.putExtra("mMsgUserName", user.getUSERNAME());
                startActivity(intent);
            }
        });
        mGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupEntity group = mGroupList.get(position);
                // Passes the group's name and its getHx_id value as "groupname" and "groupid".
                startActivity(new Intent(getActivity(), GroupSimpleDetailActivity.class)
                        .putExtra("groupname", group.getGroup_name())
                        .putExtra("groupid", group.getHx_id()));
            }
        });
    }


    private void initAdapter() {
        mGroupAdapter = new CommonAdapter<GroupEntity>(getActivity(), mGroupList, R.layout
                .layout_item_group_item) {
            @Override
            public void convert(ViewHolder helper, GroupEntity item) {
                helper.setText(R.id.tv_group_name, item.getGroup_name());
                helper.setText(R.id.tv_introduce, item.getGroup_remark());
                // A count of 12, for example, shows as "12人".
                helper.setText(R.id.tv_person_num, String.valueOf(item.getGroup_user_num()) +
                        "人");
            }
        };
        mUserAdapter = new CommonAdapter<User>(getActivity(), mUserList, R.layout
                .layout_item_user_item) {
            @Override
            public void convert(ViewHolder helper, User item) {
                helper.setImageByUrlP(R.id.civ_head, item.getPic());
                helper.setText(R.id.tv_age, StringUtil.getAgeCalculate(item.getBirthday()));
                // Only a sex value of 1 selects the first icon; 0 or any other value gets the
                // second.
                if (item.getSex() == 1) {
                    helper.setImageResource(R.id.iv_sex, R.drawable.ic_white_man);
                } else {
                    helper.setImageResource(R.id.iv_sex, R.drawable.ic_white_wuman);
                }
                // Distance is shown only when the signed-in user and this item both have non-null,
                // non-empty latitude and longitude; otherwise the field is set to an empty string.
                if (activity.mConfig.getUser().getLatitude() != null && !activity.mConfig.getUser().getLatitude().equals("") &&
                        activity.mConfig.getUser().getLongitude() != null && !activity.mConfig.getUser().getLongitude().equals("") &&
                        item.getLatitude() != null && !item.getLatitude().equals("") &&
                        item.getLongitude() != null && !item.getLongitude().equals("")) {
                    LatLng p1LL = new LatLng(
                            Double.parseDouble(activity.mConfig.getUser().getLatitude()),
                            Double.parseDouble(activity.mConfig.getUser().getLongitude())
                    );
                    LatLng p2LL = new LatLng(
                            Double.parseDouble(item.getLatitude()),
                            Double.parseDouble(item.getLongitude())
                    );
                    // The value from StringUtil.distanceCalculate is shown with the suffix "千米"
                    // (kilometres).
                    helper.setText(R.id.tv_distance, StringUtil.distanceCalculate(p1LL, p2LL) + "千米");
                } else {
                    helper.setText(R.id.tv_distance, "");
                }
                helper.setText(R.id.tv_nickname, item.getREALNAME());
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Assumes the host is MainActivity. isConflict wins over account_removed, which is saved
        // only when there is no conflict, and onViewCreated checks only isConflict.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu:
                menu(v);
                break;
            case R.id.ll_more_user:
                startActivity(new Intent(getActivity(), MoreUserActivity.class));
                break;
            case R.id.ll_more_group:
                startActivity(new Intent(getActivity(), MoreGroupActivity.class));
                break;
        }
    }

    public void menu(View v) {
        SelectUserInfoPopupWindow menuWindow = new SelectUserInfoPopupWindow(getActivity());
        //显示窗口
        menuWindow.showAsDropDown(v, 10, 10); //设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onWebserviceSucceed(BaseResponse<?> response) {
        activity.dismissLoadingDialog();
        // The dialog is closed first whatever the outcome; the lists are filled only for a
        // non-null response whose jsonDataBean code is 1.
        if (response != null && response.getJsonDataBean() != null) {
            FindFindResponse temp = (FindFindResponse) response;
            if (temp.getJsonDataBean().getCode() == 1) {
                // Each array is checked on its own, so a reply with groups but no users still
                // fills the group list. New rows are appended to the existing list rather than
                // replacing it.
                if (temp.getJsonDataBean().getResult().getGroupList() != null) {
                    List<GroupEntity> tep = Arrays.asList(temp.getJsonDataBean().getResult()
                            .getGroupList());
                    mGroupList.addAll(tep);
                    mGroupAdapter.notifyDataSetChanged();
                }
                if (temp.getJsonDataBean().getResult().getUserList() != null) {
                    List<User> tp = Arrays.asList(temp.getJsonDataBean().getResult()
                            .getUserList());
                    mUserList.addAll(tp);
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onWebserviceException(Exception e) {
        // On failure the dialog closes and both sections stay empty, since nothing requests the
        // data again.
        activity.dismissLoadingDialog();
    }
}

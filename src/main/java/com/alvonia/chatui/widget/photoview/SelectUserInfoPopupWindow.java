/*
 * A popup menu of six entries, each of which starts an activity from the owning Activity and then
 * closes the popup. The constructor inflates the layout and routes all six clicks to the window's
 * own onClick, which picks the target class from the view id. The follow and fan entries both open
 * FocusListActivity and tell it apart by the "status" extra. The popup is focusable and has a
 * transparent background, so a touch outside it or the back key closes it.
 */
package com.alvonia.chatui.widget.photoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvonia.chatui.R;
import com.alvonia.chatui.activity.FocusListActivity;
import com.alvonia.chatui.activity.UserDataActivity;
import com.alvonia.chatui.activity.WebViewActivity;
import com.alvonia.chatui.activity.Webviewshopping;
import com.alvonia.chatui.activity.Xiugaimima;

/**
 * The user menu under the top bar: own profile, follows, fans, mall, VIP and pay password.
 */
public class SelectUserInfoPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept as an Activity so startActivity works without adding a new-task flag.
     */
    private Activity mContext;

    public SelectUserInfoPopupWindow(Activity context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.select_user_info_popup, null);
        view.findViewById(R.id.tv_my_data).setOnClickListener(this);
        view.findViewById(R.id.tv_my_focus).setOnClickListener(this);
        view.findViewById(R.id.tv_my_fans).setOnClickListener(this);
        view.findViewById(R.id.tv_shopping).setOnClickListener(this);
        view.findViewById(R.id.tv_vip).setOnClickListener(this);
        view.findViewById(R.id.tv_pay_password).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_my_data:// 没有用户名即自己的资料
                intent.setClass(mContext, UserDataActivity.class);
                break;
            case R.id.tv_my_focus:
                intent.setClass(mContext, FocusListActivity.class);
                // With status "10", FocusListActivity lists the users being followed and shows the
                // title "我的关注", the counterpart of "20" below.
                intent.putExtra("status", "10");
                break;
            case R.id.tv_my_fans:// 20是我的粉丝
                intent.setClass(mContext, FocusListActivity.class);
                intent.putExtra("status", "20");
                break;
            case R.id.tv_shopping:
                intent.setClass(mContext, Webviewshopping.class);
                break;
            case R.id.tv_vip:
                intent.setClass(mContext, WebViewActivity.class);
                break;
            case R.id.tv_pay_password:
                intent.setClass(mContext, Xiugaimima.class);
                break;
        }
        // The activity is started first and the popup dismissed afterwards, on every choice, so
        // the menu is not still open when the user returns.
        mContext.startActivity(intent);
        dismiss();
    }
}

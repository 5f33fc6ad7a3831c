/*
 * Hosts three swipeable tabs (nearby, friends, discover), each backed by a child fragment in a
 * ViewPager. Tab clicks move the pager, and the page-change listener restyles the tabs, with
 * currIndex remembering which tab is highlighted. The page is not built when restored state marks
 * an account conflict. A menu button opens a popup, and an edit area opens the post-composing
 * screen.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.MyFragmentPagerAdapter;
import com.alvonia.chatui.fragment.FriendsFragment;
import com.alvonia.chatui.fragment.NearFragment;
import com.alvonia.chatui.fragment.NewFoundFragment;
import com.alvonia.chatui.widget.photoview.SelectUserInfoPopupWindow;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FoundFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Tab labels in the same order as fragmentsList, so list index, pager page and tab all share
     * one number.
     */
    private List<TextView> mListTV;
    private ImageView ivBottomLine;
    private ViewPager mPager;
    private ArrayList<Fragment> fragmentsList;
    Fragment nearFragment, friendsFragment, foundFragment;
    /**
     * Index of the tab currently styled as selected; the page listener uses it to restore the
     * previous tab's style.
     */
    private int currIndex = 0;
    Resources resources;
    @InjectView(R.id.rl_edit) private View mRLEdit;

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_found, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipping setup leaves mListTV and mPager null, so the listeners that use them are never
        // registered.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            // 账号冲突时不初始化界面
        } else {
            resources = getResources();
            getView().findViewById(R.id.ll_menu).setOnClickListener(this);
            InitTextView(view);
            InitViewPager(view);
        }
    }

    /**
     * 初始化头标
     */
    private void InitTextView(View parentView) {
        mListTV = new ArrayList<TextView>();
        // 附近
        mListTV.add((TextView) parentView.findViewById(R.id.tv_near));
        // 好友
        mListTV.add((TextView) parentView.findViewById(R.id.tv_friends));
        // 发现
        mListTV.add((TextView) parentView.findViewById(R.id.tv_found));
        // Bound is the three tabs added above; each listener carries its own fixed page index.
        for (int i = 0; i < 3; i++) {
            mListTV.get(i).setOnClickListener(new MyOnClickListener(i));
        }
        // The edit area opens the screen for sending a new post.
        mRLEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(getActivity(),SendDynamicActivity.class));
            }
        });
    }

    private void InitViewPager(View parentView) {
        mPager = (ViewPager)parentView.findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();
        nearFragment = new NearFragment();
        friendsFragment = new FriendsFragment();
        foundFragment = new NewFoundFragment();
        fragmentsList.add(nearFragment);
        fragmentsList.add(friendsFragment);
        fragmentsList.add(foundFragment);
        // Child fragment manager is used because these pages are nested inside this fragment.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
        // The first tab is highlighted directly here, matching currIndex 0, rather than through
        // the page listener.
        mListTV.get(0).setTextColor(resources.getColor(R.color.top_bar_normal_bg));
        mListTV.get(0).setBackgroundResource(R.drawable.shape_round_while);
        currIndex = 0;

    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host must be MainActivity; a conflict flag takes precedence, and account_removed is
        // written only when there is no conflict.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu:
                menu(v);
                break;
        }
    }

    public void menu(View v) {
        SelectUserInfoPopupWindow menuWindow = new SelectUserInfoPopupWindow(getActivity());
        // Popup opens below the menu view, offset 10 pixels right and down.
        menuWindow.showAsDropDown(v, 10, 10);
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页面变化监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Highlights the newly selected tab, then resets the previous one to white text on green
         * before recording the new index.
         */
        public void onPageSelected(int arg0) {
            //修改头标样式
            mListTV.get(arg0).setTextColor(resources.getColor(R.color.top_bar_normal_bg));
            mListTV.get(arg0).setBackgroundResource(R.drawable.shape_round_while);
            mListTV.get(currIndex).setTextColor(resources.getColor(android.R.color.white));
            mListTV.get(currIndex).setBackgroundResource(R.drawable.shape_round_green);

            currIndex = arg0;
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
